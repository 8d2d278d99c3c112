// Stand-in for Play Billing's SKU name holder (not served here).
package d.a.a.a;

public class u {

    public final String a;

    public u(String sku) {
        a = sku;
    }
}
