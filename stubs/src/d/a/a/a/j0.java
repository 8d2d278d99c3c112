// Stand-in for Play Billing's subscription-replace buy-intent task (not served here): answers as the plain one does.
package d.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class j0 implements Callable<Bundle> {

    private final k plain;

    public j0(b_2 client, d_2 params, SkuDetails sku) {
        plain = new k(client, sku, sku.b());
    }

    @Override
    public Bundle call() {
        return plain.call();
    }
}
