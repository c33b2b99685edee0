/*
 * Plain stand-in for the pay-type library's cashier, a billing service that is not rebuilt: the
 * cashier (CashierActivity) closes at once as cancelled, so the payer's screen gets no OrderInfo.
 */
package com.pay.paytypelibrary;

import android.app.Activity;
import android.content.Intent;

public final class PayUtil {
    private PayUtil() {
    }

    public static void CashierPay(Activity activity, String json) {
        activity.startActivityForResult(new Intent(activity, CashierActivity.class).putExtra("json", json), 100);
    }
}
