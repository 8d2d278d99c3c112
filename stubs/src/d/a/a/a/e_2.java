// Stand-in for Play Billing's BillingResult (not served here): just the response code.
package d.a.a.a;

public class e_2 {

    public int a;
}
