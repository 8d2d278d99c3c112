// Stand-in for libvlc's MediaPlayer (not served here): keeps its media, play state, aspect ratio and scale; renders nothing.
package org.videolan.libvlc;

import org.videolan.libvlc.interfaces.IVLCVout;

public class MediaPlayer {

    private final AWindow vout = new AWindow();
    private Media media;
    private boolean playing;
    private String aspectRatio;
    private float scale;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        playing = false;
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        // Playing flips at once, and only when media is set; in libvlc it follows native playback.
        playing = media != null;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        vout.detachViews();
        media = null;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
