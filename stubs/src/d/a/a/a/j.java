// Stand-in for Play Billing's SkuDetailsResponseListener (not served here).
package d.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface j {

    void a(e_2 result, List<SkuDetails> skuDetails);
}
