// Stand-in for Play Billing's billing-service connection (not served here): tracks the client's connection state.
package d.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class q implements ServiceConnection {

    private final b_2 client;
    private final c_2 listener;

    public q(b_2 client, c_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.a_4 = 2;
        listener.a(s.j);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.a_4 = 0;
    }
}
