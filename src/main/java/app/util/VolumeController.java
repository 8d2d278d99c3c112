/*
 * Sets up a volume slider and percentage label from the current music-stream volume. The audio
 * manager and maximum volume are static, so every instance and getVolume share the values from the
 * most recent construction.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;

import lorvirio.player.R;
import lorvirio.player.util.VerticalProgressBar;

public class VolumeController {

    public final Context context;
    public final VerticalProgressBar progressBar;
    public final TextView textView;

    /**
     * Reassigned by each constructor; getVolume needs at least one instance to have been built.
     */
    public static AudioManager audioManager;
    public static int maxVolume;

    public VolumeController(Context context, VerticalProgressBar progressBar, TextView textView) {
        this.context = context;
        this.progressBar = progressBar;
        this.textView = textView;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The maximum is device-specific, so both the slider range and the percentage scale from
        // it.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        final int volume = getVolume();

        progressBar.setMax(maxVolume);
        progressBar.setProgress(volume);

        // With a maximum of 15 and a volume of 7, 100/15 × 7 ≈ 46.7 is shown as 47.
        textView.setText(context.getString(R.string.percentage, Math.round(100f / maxVolume * volume)));
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

}
