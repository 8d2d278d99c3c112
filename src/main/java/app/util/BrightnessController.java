/*
 * Sets up a brightness slider and percentage label from the current screen brightness, kept on a
 * 0–255 scale. The level comes from the system brightness setting when it is readable and in
 * range. Otherwise it falls back to the window's own brightness, forcing full brightness when the
 * window has none set.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import lorvirio.player.R;
import lorvirio.player.util.VerticalProgressBar;

public class BrightnessController {

    public final Context context;
    public final Window window;
    public final VerticalProgressBar progressBar;
    public final TextView textView;
    /**
     * Current brightness on the 0–255 scale; may be fractional when taken from the window.
     */
    public float brightness;

    public BrightnessController(Context context, Window window, VerticalProgressBar progressBar, TextView textView) {
        this.context = context;
        this.window = window;
        this.progressBar = progressBar;
        this.textView = textView;

        // -1 is returned when the setting cannot be read, which sends control to the window
        // fallback.
        int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);

        if (0 <= brightness && brightness <= 255) {
            this.brightness = brightness;
        } else {
            //noinspection ConstantConditions
            WindowManager.LayoutParams layoutpars = window.getAttributes();
            // The window value runs from 0 to 1, so 0.5 becomes 127.5; a negative value means the
            // window sets no brightness of its own.
            float windowBrightness = layoutpars.screenBrightness * 255;
            if (windowBrightness < 0) {
                // With no window value, the window is set to full brightness and 255 is recorded
                // to match.
                layoutpars.screenBrightness = 1f;
                window.setAttributes(layoutpars);
                windowBrightness = 255;
            }

            this.brightness = windowBrightness;
        }

        progressBar.setMax(255);
        progressBar.setProgress(Math.round(this.brightness));

        // Converts to a percentage: 128 gives 100/255 × 128 ≈ 50.2, shown as 50.
        textView.setText(context.getString(R.string.percentage, Math.round(100f / 255 * this.brightness)));
    }

}
