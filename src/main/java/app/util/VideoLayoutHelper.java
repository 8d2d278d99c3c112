/*
 * Sizes a video surface, an optional subtitle surface and their containing frame to fit the
 * window, for playback through a VLC media player. With no known video size it fills the screen
 * and resets the player's aspect ratio and scale. Otherwise it fits an aspect ratio taken from the
 * sample aspect ratio and scale into the window, sized for the current orientation. It sizes the
 * surfaces from that box and the video dimensions, then sizes the frame to the box.
 */
package app.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.SurfaceView;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import org.videolan.libvlc.MediaPlayer;

public class VideoLayoutHelper {

    public static void resizeVideo(Activity activity, MediaPlayer player,
                                   FrameLayout layout, SurfaceView surfaceView, SurfaceView subtitlesSurface,
                                   int videoWidth, int videoHeight, int videoSarNum, int videoSarDen,
                                   int scaleNum, int scaleDen) {
        int winWidth = activity.getWindow().getDecorView().getWidth();
        int winHeight = activity.getWindow().getDecorView().getHeight();

        // A zero width or height means the window is not laid out yet; nothing is changed.
        if (winWidth * winHeight == 0) return;

        // force surface buffer size
        player.getVLCVout().setWindowSize(winWidth, winHeight);

        LayoutParams lp = surfaceView.getLayoutParams();
        if (videoWidth * videoHeight == 0) {
            // Video not yet playing. Fill the whole screen.
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            surfaceView.setLayoutParams(lp);
            lp = layout.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            layout.setLayoutParams(lp);
            player.setAspectRatio(null);
            player.setScale(0);
            return;
        }

        // Reset aspect ratio if it was set already.
        if (lp.width == lp.height && lp.width == LayoutParams.MATCH_PARENT) {
            player.setAspectRatio(null);
            player.setScale(0);
        }

        double dw = winWidth, dh = winHeight;
        final boolean isPortrait = activity.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // When the measured window disagrees with the reported orientation, for example 1080×1920
        // while in landscape, width and height are swapped before fitting.
        if (winWidth > winHeight && isPortrait || winWidth < winHeight && !isPortrait) {
            dw = winHeight;
            dh = winWidth;
        }

        // compute the aspect ratio
        double ar;
        // Equal scale terms cancel, so only the sample aspect ratio counts: 4/3 gives ar ≈ 1.333.
        if (scaleDen == scaleNum) {
            ar = (double) videoSarNum / videoSarDen;
        } else {
            ar = (double) videoSarNum * scaleNum / scaleDen / videoSarDen;
        }
        // compute the display aspect ratio
        final double dar = dw / dh;

        // compute surface buffer size
        if (dar < ar) {
            dh = dw / ar;
        } else {
            dw = dh * ar;
        }

        // The surfaces scale the video size by dw/videoSarNum and dh/videoSarDen, rounding up. The
        // subtitle surface shares these params, so both surfaces get the same size.
        lp.width = (int) Math.ceil(videoWidth * dw / videoSarNum);
        lp.height = (int) Math.ceil(videoHeight * dh / videoSarDen);
        surfaceView.setLayoutParams(lp);
        if (subtitlesSurface != null) subtitlesSurface.setLayoutParams(lp);

        lp = layout.getLayoutParams();
        // The frame is rounded down to the fitted box.
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        layout.setLayoutParams(lp);

        surfaceView.invalidate();
        if (subtitlesSurface != null) subtitlesSurface.invalidate();
    }

}
