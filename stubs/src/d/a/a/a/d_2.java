// Stand-in for Play Billing's BillingFlowParams (not served here): the fields of one purchase request.
package d.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class d_2 {

    public boolean a;
    public String b, c, d, e;
    public int f;
    public ArrayList<SkuDetails> g;
    public boolean h;
}
