/*
 * Stand-in for LibVLC: libvlc-all's native libraries are built for Android's C library and cannot
 * load on this JVM (its loader then ends the process). It keeps the options it is given.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class LibVLC {
    final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.options = options;
    }

    public void release() {
        Log.i("LibVLC", "release LibVLC");
    }
}
