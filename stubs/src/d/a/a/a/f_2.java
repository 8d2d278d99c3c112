// Stand-in for Play Billing's ConsumeParams (not served here): the purchase token to consume.
package d.a.a.a;

public class f_2 {

    public String a;
}
