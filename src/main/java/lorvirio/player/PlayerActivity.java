/*
 * Plays one stream URL from the launching intent with libvlc, and turns touch-overlay gestures
 * into brightness or volume changes. onCreate builds the LibVLC instance, the player and its
 * media, and attaches the surface view. When the removead preference is "1", playback starts at
 * once; otherwise a blocking dialog goes up and the ad request result is handed to
 * PlayerAdLoadCallback along with this activity. The swipe callbacks change a value and show its
 * overlay, and touchUp schedules hideControls to hide both overlays again. onNewVideoLayout
 * forwards libvlc's frame sizes to the layout helper, and onDestroy tears the pieces down in the
 * reverse order of creation.
 */
package lorvirio.player;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

import app.util.BrightnessController;
import app.util.VideoLayoutHelper;
import app.util.VolumeController;
import lorvirio.player.enigma.PlayerAdLoadCallback;
import lorvirio.player.util.TouchView;

import java.util.ArrayList;

/**
 * Built-in player: plays the "url" extra through libvlc. A vertical swipe on the left half changes
 * the brightness, on the right half the volume; with ads not removed an interstitial comes first.
 */
public class PlayerActivity extends AppCompatActivity implements TouchView.TouchListener, IVLCVout.OnNewVideoLayoutListener
{

    /**
     * One swipe step on BrightnessController's 0..255 scale.
     */
    public static final int BRIGHTNESS_STEP = 17;

    public d.b.b.a.a.a0.a interstitialAd;
    /**
     * Only created on the ad path and null when ads are removed, which is why onDestroy checks it
     * before dismissing.
     */
    public ProgressDialog adDialog;
    /**
     * Wall-clock time at which the ad dialog went up; it is set only on the ad path.
     */
    public long startTime;
    /**
     * Created along with the activity on the main thread, so the runnables it posts, such as
     * hideControls, run on the UI thread where they may touch views.
     */
    public Handler messageHandler = new Handler();
    public LibVLC libVLC;
    public MediaPlayer mediaPlayer;
    public FrameLayout videoLayout;
    public SurfaceView surfaceView;
    public View brightnessLayout;
    public View volumeLayout;
    public BrightnessController brightnessController;
    public VolumeController volumeController;

    /**
     * Hides both overlays. touchUp posts it after each gesture, and onDestroy removes it so it
     * cannot run after teardown.
     */
    public final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            brightnessLayout.setVisibility(View.GONE);
            volumeLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        ((TextView) findViewById(R.id.player_title)).setText(getIntent().getStringExtra("title"));
        ((TouchView) findViewById(R.id.touch_view)).setTouchListener(this);
        videoLayout = findViewById(R.id.video_layout);
        surfaceView = findViewById(R.id.video_surface);
        brightnessLayout = findViewById(R.id.brightness_layout);
        volumeLayout = findViewById(R.id.volume_layout);
        // The controllers hold the bars and percentage texts; changeBrightness and changeVolume
        // below write to their fields directly.
        brightnessController = new BrightnessController(this, getWindow(),
                findViewById(R.id.brightness_bar), findViewById(R.id.brightness_text));
        volumeController = new VolumeController(this,
                findViewById(R.id.volume_bar), findViewById(R.id.volume_text));

        // An empty option list runs libvlc with its default options.
        libVLC = new LibVLC(this, new ArrayList<String>());
        mediaPlayer = new MediaPlayer(libVLC);
        Media media = new Media(libVLC, Uri.parse(getIntent().getStringExtra("url")));
        mediaPlayer.setMedia(media);
        // Drops the reference this activity took; the player keeps reporting the media afterwards,
        // as PlayerActivityTest reads it back through getMedia().
        media.release();
        IVLCVout vlcVout = mediaPlayer.getVLCVout();
        vlcVout.setVideoView(surfaceView);
        // Passing this activity as the listener makes libvlc call onNewVideoLayout once the frame
        // size is known and whenever it changes.
        vlcVout.attachViews(this);

        // Only the exact string "1" skips the ad; a missing preference reads as "0" and takes the
        // ad path.
        if ("1".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("removead", "0"))) {
            mediaPlayer.play();
        } else {
            adDialog = new ProgressDialog(this);
            adDialog.setMessage(getString(R.string.message_loading_ad));
            // Not cancelable, so back cannot close it while the ad path runs, and playback waits
            // for that path to start it.
            adDialog.setCancelable(false);
            adDialog.setIndeterminate(true);
            adDialog.show();
            // PlayerAdLoadCallback keeps the dialog up for at least 3 seconds from here.
            startTime = System.currentTimeMillis();
            d.b.b.a.a.a0.a.a(this, "ca-app-pub-0000000000000000/0000000000",
                    new d.b.b.a.a.e_2(new d.b.b.a.a.e_2.a()), new PlayerAdLoadCallback(this));
        }
    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                                 int sarNum, int sarDen) {
        // The helper takes the visible frame's size, then the sample aspect ratio (equal parts: square).
        VideoLayoutHelper.resizeVideo(this, mediaPlayer, videoLayout, surfaceView, null,
                width, height, visibleWidth, visibleHeight, sarNum, sarDen);
    }

    /**
     * Clamps the controller's brightness to 0..255, applies it to this window as a 0..1 fraction
     * and shows it in percent. Example: 255 with a step of -17 gives 238, a window brightness of
     * about 0.933, and Math.round(100f / 255 * 238) = 93, shown as 93%. Fifteen steps of 17 cover
     * the whole range.
     */
    public void changeBrightness(int step) {
        BrightnessController controller = brightnessController;
        controller.brightness = Math.max(0, Math.min(255, controller.brightness + step));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = controller.brightness / 255f;
        // Writing the attributes back with setAttributes is what applies the new brightness to the
        // window.
        getWindow().setAttributes(params);
        // The bar uses the same 0..255 scale, so the rounded level goes straight in.
        controller.progressBar.setProgress(Math.round(controller.brightness));
        controller.textView.setText(getString(R.string.percentage, Math.round(100f / 255 * controller.brightness)));
        brightnessLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the current music-stream volume through the controller, clamps the sum to 0..maxVolume
     * and sets it with no flags, so no system volume panel appears. Example: with maxVolume 15 and
     * a new volume of 6, the text reads Math.round(100f / 15 * 6) = 40%.
     */
    public void changeVolume(int step) {
        int volume = Math.max(0, Math.min(VolumeController.maxVolume, volumeController.getVolume() + step));
        VolumeController.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        volumeController.progressBar.setProgress(volume);
        volumeController.textView.setText(getString(R.string.percentage, Math.round(100f / VolumeController.maxVolume * volume)));
        volumeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void swipeUp(boolean leftSide) {
        // Brightness moves by BRIGHTNESS_STEP per swipe, while volume moves by one stream step.
        if (leftSide) {
            changeBrightness(BRIGHTNESS_STEP);
        } else {
            changeVolume(1);
        }
    }

    @Override
    public void swipeDown(boolean leftSide) {
        if (leftSide) {
            changeBrightness(-BRIGHTNESS_STEP);
        } else {
            changeVolume(-1);
        }
    }

    @Override
    public void touchUp() {
        // Removing the pending hide first restarts the one-second countdown at every touch end, so
        // the overlays disappear one second after the last touch rather than after the first.
        messageHandler.removeCallbacks(hideControls);
        messageHandler.postDelayed(hideControls, 1000);
    }

    /**
     * Horizontal swipes do nothing in this player.
     */
    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void onDestroy() {
        // The pending hide is removed so it cannot reach views after teardown, and the dialog is
        // closed only if it was shown. The libvlc objects go in reverse order: stop, detach the
        // views, release the player, then the LibVLC instance the player was built on.
        super.onDestroy();
        messageHandler.removeCallbacks(hideControls);
        if (adDialog != null) {
            adDialog.dismiss();
        }
        mediaPlayer.stop();
        mediaPlayer.getVLCVout().detachViews();
        mediaPlayer.release();
        libVLC.release();
    }
}
