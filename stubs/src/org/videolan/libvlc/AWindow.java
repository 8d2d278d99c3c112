// Stand-in for libvlc's AWindow video output (not served here): keeps its view and window width; draws nothing.
package org.videolan.libvlc;

import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.IVLCVout;

public class AWindow implements IVLCVout {

    public SurfaceView videoView;
    public int windowWidth;
    private boolean attached;

    @Override
    public void setVideoView(SurfaceView videoView) {
        if (attached) {
            throw new IllegalStateException("Can't set view when already attached");
        }
        this.videoView = videoView;
    }

    @Override
    public void setWindowSize(int width, int height) {
        // Height is dropped; libvlc's AWindow keeps both width and height.
        windowWidth = width;
    }

    @Override
    public void attachViews(IVLCVout.OnNewVideoLayoutListener listener) {
        if (attached || videoView == null) {
            throw new IllegalStateException("already attached or video view not configured");
        }
        attached = true;
    }

    @Override
    public void detachViews() {
        attached = false;
    }
}
