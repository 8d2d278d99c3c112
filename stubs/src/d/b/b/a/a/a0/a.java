// Stand-in for Google Mobile Ads' InterstitialAd (not served here): no ad server, so loads answer "no fill" unless a test sets fill.
package d.b.b.a.a.a0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d.b.b.a.a.e_2;
import d.b.b.a.a.k;
import d.b.b.a.a.m;

public class a {

    public static boolean fill;

    private k callback;
    private boolean shown;

    public static void a(Context context, String unitId, e_2 request, final b_2 loadCallback) {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    loadCallback.b(new a());
                } else {
                    loadCallback.a(new m());
                }
            }
        });
    }

    public void b(k callback) {
        this.callback = callback;
    }

    public void c(Activity activity) {
        boolean again = shown;
        shown = true;
        if (callback == null) {
            return;
        }
        if (again) {
            callback.b(new d.b.b.a.a.a());
        } else {
            // Dismissed at once; the SDK waits until the user closes it.
            callback.c();
            callback.a();
        }
    }
}
