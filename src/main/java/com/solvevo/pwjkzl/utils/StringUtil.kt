package com.solvevo.pwjkzl.utils

import java.math.BigDecimal
import java.math.RoundingMode

object StringUtil {
    /** A price to two decimals at most, without trailing zeros: "30.00" gives "30", "4.90" gives "4.9". */
    fun ifMoney(money: String?): String =
        BigDecimal(money ?: "0").setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}
