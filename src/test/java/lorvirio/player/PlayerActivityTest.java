/*
 * Robolectric tests of PlayerActivity launched with a fixed stream URL and title. One test covers
 * the ad path, with and without an ad filled. The other covers the ad-free path, swipe gestures,
 * overlay hiding, video resizing and teardown. swipe() sends down, move and up events at one x
 * position, so the touch view sees a purely vertical gesture whose direction depends only on fromY
 * and toY.
 */
package lorvirio.player;

import static lorvirio.player.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.AWindow;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static final String URL = "http://127.0.0.1:8001/1:0:19:283D:3FB:1:C00000:0:0:0:";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static ActivityController<PlayerActivity> player() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("url", URL).putExtra("title", "Das Erste HD");
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    private static void swipe(View view, float x, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void interstitialComesFirstThenPlaybackStarts() throws Exception {
        // Without fill set, the ad attempt fails and playback starts on its own with the dialog
        // closed.
        PlayerActivity failed = player().get();
        waitFor(failed.mediaPlayer::isPlaying);
        assertFalse(failed.adDialog.isShowing());

        d.b.b.a.a.a0.a.fill = true;
        PlayerActivity shown = player().get();
        // Runs pending main-thread work without advancing the clock, so the dialog is still up and
        // playback still waits; after three more seconds both have changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.mediaPlayer.isPlaying());
        assertTrue(shown.adDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown.mediaPlayer.isPlaying());
        assertFalse(shown.adDialog.isShowing());
    }

    @Test
    public void playsAtOnceWithoutAdsSwipesSetBrightnessAndVolumeAndExitReleases() {
        // removead "1" skips the ad, so playback must already be running when setup() returns.
        TestSupport.prefs("removead", "1");
        ActivityController<PlayerActivity> controller = player();
        PlayerActivity activity = controller.get();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(URL, activity.mediaPlayer.getMedia().uri.toString());
        assertEquals("Das Erste HD", ((TextView) activity.findViewById(R.id.player_title)).getText().toString());

        View touchView = activity.findViewById(R.id.touch_view);
        int width = touchView.getWidth();
        // Left side, moving down by 80 pixels: one brightness step down from 255 gives 238, a
        // window brightness of 238/255, and 93% shown.
        swipe(touchView, 10, 300, 380);
        assertEquals(238f, activity.brightnessController.brightness, 0.01f);
        assertEquals(238f / 255, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("93%", ((TextView) activity.findViewById(R.id.brightness_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.brightnessLayout.getVisibility());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Right side, moving up: the music stream rises by exactly one step.
        swipe(touchView, width - 10, 380, 300);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, activity.volumeLayout.getVisibility());
        // One second after the last touch ends, both overlays are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.volumeLayout.getVisibility());
        assertEquals(View.GONE, activity.brightnessLayout.getVisibility());

        AWindow vout = (AWindow) activity.mediaPlayer.getVLCVout();
        int winWidth = activity.getWindow().getDecorView().getWidth();
        // 720x576 with a sample aspect of 64:45 displays as 720·64/45 = 1024 by 576, which is
        // 16:9, so a full-width video is width·9/16 tall.
        activity.onNewVideoLayout(vout, 720, 576, 720, 576, 64, 45);
        assertEquals(winWidth, vout.windowWidth);
        assertEquals(winWidth, activity.surfaceView.getLayoutParams().width);
        assertEquals(winWidth, activity.videoLayout.getLayoutParams().width);
        assertEquals(winWidth * 9 / 16, activity.videoLayout.getLayoutParams().height);
        // A sample aspect of 0:0 counts as square pixels: 720:576 is 5:4, so the height becomes
        // width·4/5.
        activity.onNewVideoLayout(vout, 720, 576, 720, 576, 0, 0);
        assertEquals(winWidth * 4 / 5, activity.videoLayout.getLayoutParams().height);

        // Running the activity through destroy must stop playback and release the LibVLC instance.
        controller.pause().stop().destroy();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertTrue(activity.libVLC.released);
    }
}
