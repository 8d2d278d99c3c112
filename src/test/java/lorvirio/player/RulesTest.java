/*
 * Robolectric tests that pin down rules of the app's helpers: how ChannelAdapter merges programme
 * titles into channels by key and filters them, how Util.fixEncoding repairs text, which swipes
 * TouchView reports, how VideoLayoutHelper sizes the frame and surface, and where
 * BrightnessController starts. Each test builds its own objects. The filter and layout tests idle
 * the main looper, because Android's Filter delivers its results there and views get their size
 * only after a layout pass.
 */
package lorvirio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.model.Channel;
import app.ui.ChannelAdapter;
import app.ui.ChannelFilter;
import app.util.BrightnessController;
import app.util.VideoLayoutHelper;
import lorvirio.player.util.TouchView;
import lorvirio.player.util.VerticalProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds a channel from its three public fields: title is the shown name, value the current
     * programme, and key the id that update entries are matched on.
     */
    private static Channel channel(String title, String value, String key) {
        Channel channel = new Channel();
        channel.title = title;
        channel.value = value;
        channel.key = key;
        return channel;
    }

    @Test
    public void programmesSkipNoneAndUnknownKeysAndFilterIgnoresCase() {
        // The list is copied into an ArrayList so the adapter gets a mutable list, and so
        // assertSame below can check that the adapter holds this very object as filteredChannels.
        List<Channel> channels = new ArrayList<>(Arrays.asList(channel("Das Erste HD", "", "a"),
                channel("ZDF HD", "", "b"), channel("zdfneo", "", "c")));
        ChannelAdapter adapter = new ChannelAdapter(RuntimeEnvironment.getApplication(), channels);
        // Only value is checked afterwards. Key "a" gives the first channel "Tagesschau", and the
        // "None" entry for key "b" leaves the second one empty. Key "z" matches no channel, and
        // key "c" gets no entry, so its value stays "".
        adapter.updateChannels(Arrays.asList(channel("x", "Tagesschau", "a"), channel("x", "None", "b"),
                channel("x", "Elsewhere", "z")));
        assertEquals("Tagesschau", channels.get(0).value);
        assertEquals("", channels.get(1).value);
        assertEquals("", channels.get(2).value);

        // Calling performFiltering alone only computes a result and publishes nothing, so the
        // adapter still holds the original list.
        new ChannelFilter(adapter).performFiltering("ZDF");
        assertSame(channels, adapter.filteredChannels);
        // filter() works off the calling thread and posts its result to the main looper, so the
        // idle below is what delivers it. "ZDF" then keeps "ZDF HD" and "zdfneo" in their order,
        // matching regardless of case, and drops "Das Erste HD".
        adapter.getFilter().filter("ZDF");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ZDF HD", "zdfneo"), Arrays.asList(adapter.filteredChannels.get(0).title,
                adapter.filteredChannels.get(1).title));
        // An empty constraint restores the original list object itself, not a copy of it.
        adapter.getFilter().filter("");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(channels, adapter.filteredChannels);
    }

    @Test
    public void fixEncodingRecoversUtf8ReadAsLatin1AndKeepsGoodText() throws Exception {
        String text = "Télé Lyon Métropole";
        // Encoding as UTF-8 and decoding as ISO-8859-1 turns each "é", two bytes in UTF-8, into
        // two characters. fixEncoding must undo that, and must also pass text that is already
        // correct through unchanged.
        String misread = new String(text.getBytes("UTF-8"), "ISO-8859-1");
        assertEquals(text, Util.fixEncoding(misread));
        assertEquals(text, Util.fixEncoding(text));
    }

    @Test
    public void touchViewSwipesPastThresholdOnTheSideTheGestureStarted() {
        final List<String> calls = new ArrayList<>();
        TouchView view = new TouchView(RuntimeEnvironment.getApplication(), null);
        // Gives the view a 400 px width, so x 100 lies in its left half and x 300 in its right
        // half.
        view.layout(0, 0, 400, 800);
        view.setTouchListener(new TouchView.TouchListener() {
            public void swipeDown(boolean leftSide) { calls.add("down " + leftSide); }
            public void swipeUp(boolean leftSide) { calls.add("up " + leftSide); }
            public void touchUp() { calls.add("touchUp"); }
            public void swipeLeft() { calls.add("left"); }
            public void swipeRight() { calls.add("right"); }
        });
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // A 40 px upward move from the start fires no callback, and the event is reported as not
        // handled.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 360, 0)));
        // The next four moves report right, up, down and left, in that order. Up and down carry
        // true even though the finger is then at x 300, because the side is taken from where the
        // gesture began, at x 100.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 340, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 280, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 350, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 350, 0));
        // Lifting the finger reports touchUp and ends the first gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 350, 0));
        // A new gesture begins at x 300 in the right half, so its 60 px downward move reports
        // leftSide false.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 460, 0));
        assertEquals(Arrays.asList("right", "up true", "down true", "left", "touchUp", "down false"), calls);
    }

    @Test
    public void videoLayoutFitsTheVisibleFrameInTheWindowOrFillsItWithoutVideo() {
        // The activity is set up and the looper idled so the decor view has been laid out and has
        // a width to read.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        SurfaceView surface = new SurfaceView(activity);
        layout.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        int width = activity.getWindow().getDecorView().getWidth();
        MediaPlayer player = new MediaPlayer(new LibVLC(activity, new ArrayList<String>()));

        // The assertions fix the frame at the window width and at the 1080-row height scaled to
        // it, rounded down; the surface is taller by 1088/1080, rounded up. With a width of 1080,
        // the frame is floor(607.5) = 607 high and the surface is ceil(607.5 × 1088 / 1080) = 612.
        VideoLayoutHelper.resizeVideo(activity, player, layout, surface, null, 1920, 1088, 1920, 1080, 1, 1);
        assertEquals(width, layout.getLayoutParams().width);
        assertEquals((int) Math.floor(width * 1080 / 1920.0), layout.getLayoutParams().height);
        assertEquals((int) Math.ceil(width * 1080 / 1920.0 * 1088 / 1080), surface.getLayoutParams().height);

        player.setAspectRatio("16:9");
        // With zero sizes, frame and surface fall back to MATCH_PARENT. The "16:9" set on the
        // player just before is cleared, which the null aspect ratio below shows.
        VideoLayoutHelper.resizeVideo(activity, player, layout, surface, null, 0, 0, 1, 1, 1, 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, surface.getLayoutParams().width);
        assertNull(player.getAspectRatio());
    }

    @Test
    public void brightnessStartsFromSystemSettingElseForcesFullWindowBrightness() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        VerticalProgressBar bar = new VerticalProgressBar(activity, null);
        // No SCREEN_BRIGHTNESS value is stored yet, so the controller falls back to 255, forces
        // the window's screenBrightness to 1f and shows "100%" on the text view.
        BrightnessController fallback = new BrightnessController(activity, activity.getWindow(), bar, text);
        assertEquals(255f, fallback.brightness, 0f);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("100%", text.getText().toString());

        // With 128 stored, a new controller starts there and writes "50%" on the same text view,
        // since 128 of 255 is about 50.2 %.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        BrightnessController system = new BrightnessController(activity, activity.getWindow(), bar, text);
        assertEquals(128f, system.brightness, 0f);
        assertEquals("50%", text.getText().toString());
    }
}
