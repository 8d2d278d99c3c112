// Stand-in for Play Billing's ProxyBillingActivity (not served here): no store to hand the buy intent to, so it finishes at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing calls setResult, so the caller gets RESULT_CANCELED.
        finish();
    }
}
