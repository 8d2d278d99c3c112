// Stand-in for Play Billing's SKU details query task (not served here): answers with the client's held SkuDetails that were asked for.
package d.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class m implements Callable<Void> {

    private final b_2 client;
    private final ArrayList<u> skus;
    private final j listener;

    public m(b_2 client, String type, ArrayList<u> skus, j listener) {
        this.client = client;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        final List<SkuDetails> found = new ArrayList<>();
        // Matches only SkuDetails already held by the client, so unheld SKUs are dropped; the real
        // task asks the Play store.
        for (SkuDetails details : client.skuDetails) {
            for (u sku : skus) {
                if (sku.a.equals(details.a())) {
                    found.add(details);
                    break;
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(s.j, found);
            }
        });
        return null;
    }
}
