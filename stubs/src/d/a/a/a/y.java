// Stand-in for Play Billing's consume task (not served here): consumes only a purchase the client holds with that token.
package d.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class y implements Callable<Void> {

    private final b_2 client;
    private final f_2 params;
    private final g listener;

    public y(b_2 client, f_2 params, g listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        e_2 result = new e_2();
        result.a = 8; // ITEM_NOT_OWNED
        // Consuming just removes the matching purchase from the client's list; the real task asks
        // the Play store to consume it.
        for (Iterator<Purchase> it = client.purchases.iterator(); it.hasNext(); ) {
            JSONObject json = it.next().c;
            if (json.optString("token", json.optString("purchaseToken")).equals(params.a)) {
                it.remove();
                result = s.j;
                break;
            }
        }
        final e_2 answer = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(answer, params.a);
            }
        });
        return null;
    }
}
