/*
 * An add listener that is also told when a flow is cancelled.
 */
package com.jalleto.android.lib.widget;

public interface OnMultimediaOpeListener extends OnMultimediaAddListener {
    void multimediaCancel();
}
