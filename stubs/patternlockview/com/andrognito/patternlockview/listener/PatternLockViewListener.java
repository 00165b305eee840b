/*
 * Stand-in for PatternLockView's com.andrognito.patternlockview.listener.PatternLockViewListener
 * (com.andrognito.patternlockview:patternlockview is served by no registry reached here). Only the
 * members this project implements.
 */
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Receives the stages of a pattern drawn on a {@link PatternLockView}.
 */
public interface PatternLockViewListener {

    /** A finger touched the first dot of a new pattern. */
    void onStarted();

    /** The pattern grew by a dot; the list holds the dots so far. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted; the list holds the whole pattern. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared. */
    void onCleared();
}
