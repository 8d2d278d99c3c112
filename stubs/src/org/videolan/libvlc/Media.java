// Stand-in for libvlc's Media (not served here): keeps its location; nothing is opened or decoded.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    public final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void release() {
    }
}
