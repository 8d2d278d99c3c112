// Stand-in for Play Billing's buy-intent task (not served here): no store to pay, so never a BUY_INTENT.
package d.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class k implements Callable<Bundle> {

    private final b_2 client;
    private final SkuDetails sku;

    public k(b_2 client, SkuDetails sku, String type) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        int code = 3; // BILLING_UNAVAILABLE: no store to pay
        for (Purchase purchase : client.purchases) {
            if (sku.a().equals(purchase.c.optString("productId"))) {
                code = 7; // ITEM_ALREADY_OWNED
                break;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", code == 7 ? "Item is already owned." : "No store to pay.");
        return bundle;
    }
}
