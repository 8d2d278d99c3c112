// Stand-in for Play Billing's BillingClient implementation (not served here): no store behind it; answers from its own record.
package d.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

public class b_2 extends a {

    public int a_4;
    public final String b;
    public final w d_4;
    public final Context e;
    public q g;
    public boolean h, i, k, l, n, o, p, q;

    /**
     * These lists take the place of the store: k, m and y read and change them, where the real
     * client asks Google Play instead.
     */
    public final List<SkuDetails> skuDetails = new ArrayList<>();
    public final List<PurchaseHistoryRecord> history = new ArrayList<>();
    public final List<Purchase> purchases = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public b_2(String version, Context context, i listener) {
        b = version != null ? version : "3.0.3";
        Context app = context.getApplicationContext();
        e = app != null ? app : context;
        d_4 = new w(e, listener);
    }

    public boolean a() {
        return a_4 == 2;
    }

    public e_2 c() {
        if (a_4 == 0 || a_4 == 3) {
            return s.k;
        }
        e_2 error = new e_2();
        error.a = 6;
        return error;
    }

    public void d(final e_2 result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                d_4.b.a_4.D(result, null);
            }
        });
    }

    public <T> Future<T> e(Callable<T> call, long timeoutMs, final Runnable onTimeout) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "BillingClient");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        final Future<T> future;
        try {
            future = executor.submit(call);
        } catch (RejectedExecutionException ex) {
            d.b.b.a.e.e.a.b("BillingClient", "Async task throws exception " + ex);
            return null;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    d.b.b.a.e.e.a.b("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }
        }, timeoutMs);
        return future;
    }
}
