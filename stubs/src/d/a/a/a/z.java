// Stand-in for Play Billing's consume time-out task (not served here): reports SERVICE_TIMEOUT for the token.
package d.a.a.a;

public class z implements Runnable {

    private final g listener;
    private final f_2 params;

    public z(g listener, f_2 params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.a(s.l, params.a);
    }
}
