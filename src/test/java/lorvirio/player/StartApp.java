/*
 * Runs the whole app under Robolectric against a ReceiverStandIn on a free local port, on a fixed
 * 411×731 dp xhdpi screen with native graphics so that views really draw. The receiver address is
 * written to the default preferences before MainActivity is built. The test then polls until the
 * first tab shows programmes, renders the window to a PNG and stops the server in every case.
 */
package lorvirio.player;

import static lorvirio.player.TestSupport.prefs;
import static lorvirio.player.TestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.ui.ChannelAdapter;
import lorvirio.receiver.ReceiverStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command. Starts the receiver stand-in, stores its address as an older
 * install kept it, starts MainActivity as Android would and writes a PNG of the screen once the first
 * tab's channels and their programmes are in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back below; a null user
        // means the server asks for no login.
        ReceiverStandIn receiver = ReceiverStandIn.start(0, null, null);
        try {
            prefs("ipaddress", "127.0.0.1");
            // Only the web port points at ReceiverStandIn; the stream port is simply stored as
            // "8001".
            prefs("portnumber", String.valueOf(receiver.port()));
            prefs("streamportnumber", "8001");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Polls for up to 10 seconds. The null checks are needed because the pager adapter and
            // its first fragment appear only after the looper has run. The first channel's value
            // turns non-empty only once its programme title has been merged in.
            waitFor(() -> {
                ChannelAdapter adapter = activity.pagerAdapter == null || activity.pagerAdapter.getRegisteredFragment(0) == null
                        ? null : activity.pagerAdapter.getRegisteredFragment(0).adapter;
                return adapter != null && !adapter.channels.isEmpty() && !adapter.channels.get(0).value.isEmpty();
            });
            View decor = activity.getWindow().getDecorView();
            // NATIVE graphics mode, set on the class, is what lets draw fill this bitmap with real
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The output path comes from the system property "screen", by default
            // target/screen.png relative to the working directory.
            File png = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Lorvirio Player started; screen written to " + png);
        } finally {
            // Stopping in finally frees the port even when waitFor fails.
            receiver.stop();
        }
    }
}
