// Stand-in for Play Billing's purchase history query task (not served here): answers with the client's held history.
package d.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class b0 implements Callable<Void> {

    private final b_2 client;
    private final h listener;

    /**
     * The type argument is ignored, and every held record is returned.
     */
    public b0(b_2 client, String type, h listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        final List<PurchaseHistoryRecord> records = new ArrayList<>(client.history);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(s.j, records);
            }
        });
        return null;
    }
}
