// Stand-in for libvlc's AWindow video output (not served here): keeps its view, window size and layout listener; draws nothing.
package org.videolan.libvlc;

import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.IVLCVout;

public class AWindow implements IVLCVout {

    public SurfaceView videoView;
    public int windowWidth;
    public int windowHeight;
    public IVLCVout.OnNewVideoLayoutListener layoutListener;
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
        windowWidth = width;
        windowHeight = height;
    }

    @Override
    public void attachViews(IVLCVout.OnNewVideoLayoutListener listener) {
        if (attached || videoView == null) {
            throw new IllegalStateException("already attached or video view not configured");
        }
        layoutListener = listener;
        attached = true;
    }

    @Override
    public void detachViews() {
        layoutListener = null;
        attached = false;
    }

    @Override
    public boolean areViewsAttached() {
        return attached;
    }
}
