// Stand-in for Play Billing's abstract BillingClient (not served here): the base the app's client field is typed as.
package d.a.a.a;

/**
 * Has no members, unlike the library's class, which declares the client's abstract methods.
 */
public abstract class a {
}
