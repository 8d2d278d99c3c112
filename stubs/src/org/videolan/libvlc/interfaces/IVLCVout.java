// Stand-in for libvlc's IVLCVout (not served here): the video output's view, window size and layout listener.
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

public interface IVLCVout {

    void setVideoView(SurfaceView videoView);

    void setWindowSize(int width, int height);

    void attachViews(OnNewVideoLayoutListener listener);

    void detachViews();

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                              int sarNum, int sarDen);
    }
}
