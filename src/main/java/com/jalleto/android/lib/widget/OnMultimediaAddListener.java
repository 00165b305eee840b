/*
 * Receives the URIs of media added by a capture or pick.
 */
package com.jalleto.android.lib.widget;

import android.net.Uri;

public interface OnMultimediaAddListener {
    void multimediaAdd(Uri... uris);
}
