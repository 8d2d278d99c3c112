// Stand-in for libvlc's LibVLC instance (not served here): no native library loaded.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    public boolean released;

    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
        released = true;
    }
}
