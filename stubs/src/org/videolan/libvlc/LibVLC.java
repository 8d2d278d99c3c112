// Stand-in for libvlc's LibVLC instance (not served here): keeps its options; no native library loaded.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {

    public final List<String> options = new ArrayList<>();
    public boolean released;

    public LibVLC(Context context, List<String> options) {
        if (options != null) {
            this.options.addAll(options);
        }
    }

    public void release() {
        released = true;
    }
}
