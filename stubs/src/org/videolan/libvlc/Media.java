// Stand-in for libvlc's Media (not served here): keeps its location and options; nothing is opened or decoded.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {

    public final Uri uri;
    public final List<String> options = new ArrayList<>();
    public boolean released;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        addOption(enabled ? ":codec=mediacodec_ndk,mediacodec_jni," + (force ? "none" : "all") : ":codec=all");
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void release() {
        released = true;
    }
}
