// Stand-in for Play Billing's buy-intent task with extra params (not served here): answers as the plain one does.
package d.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class i0 implements Callable<Bundle> {

    private final k plain;

    public i0(b_2 client, int apiVersion, SkuDetails sku, String type, d_2 params, Bundle extras) {
        plain = new k(client, sku, type);
    }

    @Override
    public Bundle call() {
        return plain.call();
    }
}
