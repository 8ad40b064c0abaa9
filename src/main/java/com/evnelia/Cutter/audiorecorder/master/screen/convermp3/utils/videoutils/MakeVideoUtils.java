package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils;

import android.content.Context;

import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.OnFinishEncoderListener;

/**
 * Would encode VideoMaker's frames to outputPath. Nothing in this program starts an encode, so it
 * only keeps what it is given.
 */
public class MakeVideoUtils {
    private Context mContext;
    private String mOutputPath;
    private OnFinishEncoderListener mListener;

    public MakeVideoUtils(Context context, String outputPath, OnFinishEncoderListener listener) {
        mContext = context;
        mOutputPath = outputPath;
        mListener = listener;
    }
}
