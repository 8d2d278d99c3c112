// Stand-in for Play Billing's purchases-updated receiver (not served here): passes the broadcast's code on, no purchases.
package d.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

public class v extends BroadcastReceiver {

    public final i a_4;
    public boolean b;
    public final w c;

    public v(w manager, i listener) {
        c = manager;
        a_4 = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        e_2 result = new e_2();
        result.a = d.b.b.a.e.e.a.d(intent.getExtras(), "BillingBroadcastManager");
        a_4.D(result, new ArrayList<Purchase>());
    }
}
