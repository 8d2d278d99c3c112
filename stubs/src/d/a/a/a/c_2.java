// Stand-in for Play Billing's BillingClientStateListener (not served here): told once setup finishes.
package d.a.a.a;

public interface c_2 {

    void a(e_2 result);
}
