/* Plain stand-in for the pay-type library's cashier screen (see PayUtil): it answers cancelled. */
package com.pay.paytypelibrary;

import android.app.Activity;
import android.os.Bundle;

public class CashierActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
