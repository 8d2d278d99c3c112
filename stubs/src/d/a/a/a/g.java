// Stand-in for Play Billing's ConsumeResponseListener (not served here).
package d.a.a.a;

public interface g {

    void a(e_2 result, String purchaseToken);
}
