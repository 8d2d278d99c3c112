// Stand-in for Play Billing's PurchasesUpdatedListener (not served here).
package d.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface i {

    void D(e_2 result, List<Purchase> purchases);
}
