// Stand-in for Play Billing's table of stock BillingResults (not served here): real response codes.
package d.a.a.a;

public final class s {

    public static final e_2 b = result(3);   // BILLING_UNAVAILABLE
    public static final e_2 c = result(5);   // DEVELOPER_ERROR: already connecting
    public static final e_2 e = result(5);   // DEVELOPER_ERROR: bad params
    public static final e_2 f = result(-2);  // FEATURE_NOT_SUPPORTED: extra params
    public static final e_2 g = result(-2);  // FEATURE_NOT_SUPPORTED: offer id tokens
    public static final e_2 j = result(0);   // OK
    public static final e_2 k = result(-1);  // SERVICE_DISCONNECTED
    public static final e_2 l = result(-3);  // SERVICE_TIMEOUT
    public static final e_2 m = result(-2);  // FEATURE_NOT_SUPPORTED: subscriptions
    public static final e_2 n = result(-2);  // FEATURE_NOT_SUPPORTED: subscription update
    public static final e_2 o = result(-2);  // FEATURE_NOT_SUPPORTED: multi-item

    private static e_2 result(int code) {
        e_2 result = new e_2();
        result.a = code;
        return result;
    }
}
