// Stand-in for Play Billing's purchases broadcast manager (not served here): holds the context and the receiver.
package d.a.a.a;

import android.content.Context;

public class w {

    public final Context a;
    public final v b;

    public w(Context context, i listener) {
        a = context;
        b = new v(this, listener);
    }
}
