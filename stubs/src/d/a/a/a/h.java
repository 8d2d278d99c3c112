// Stand-in for Play Billing's PurchaseHistoryResponseListener (not served here).
package d.a.a.a;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface h {

    void a(e_2 result, List<PurchaseHistoryRecord> records);
}
