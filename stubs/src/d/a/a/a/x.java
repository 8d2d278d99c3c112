// Stand-in for Play Billing's SKU details time-out task (not served here): reports SERVICE_TIMEOUT.
package d.a.a.a;

public class x implements Runnable {

    private final j listener;

    public x(j listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(s.l, null);
    }
}
