// Stand-in for the FFmpeg Android library: the callbacks of one ffmpeg run.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {
    void onStart();

    // One line of ffmpeg's output (stdout and stderr merged).
    void onProgress(String message);

    // The whole output, on exit code 0.
    void onSuccess(String message);

    // The whole output, on any other exit code.
    void onFailure(String message);

    void onFinish();
}
