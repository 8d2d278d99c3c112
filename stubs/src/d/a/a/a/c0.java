// Stand-in for Play Billing's purchase history time-out task (not served here): reports SERVICE_TIMEOUT.
package d.a.a.a;

public class c0 implements Runnable {

    private final h listener;

    public c0(h listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(s.l, null);
    }
}
