package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener;

/**
 * Told when VideoMaker's encoder is done. Nothing in this program encodes, so it has no members.
 */
public interface OnFinishEncoderListener {
}
