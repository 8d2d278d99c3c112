// Stand-in for Play Billing's PurchaseHistoryRecord (not served here): the parsed record JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {

    public final JSONObject c;

    /**
     * Takes only the JSON; the library's constructor also takes the signature.
     */
    public PurchaseHistoryRecord(String json) throws JSONException {
        c = new JSONObject(json);
    }
}
