package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.trimmer;

/**
 * A two-value callback, small enough for a lambda.
 */
public interface SingleCallback<T, V> {
    void onSingleCallback(T t, V v);
}
