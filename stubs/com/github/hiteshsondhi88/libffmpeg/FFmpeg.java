// Stand-in for the FFmpeg Android library: runs Debian's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.AsyncTask;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one ffmpeg command at a time. The handler's callbacks arrive on the main thread.
 */
public class FFmpeg {
    private static final File DEV_NULL = new File("/dev/null");
    private static FFmpeg instance;

    // True from execute until the process has exited; cleared on the worker thread.
    private volatile boolean running;

    private FFmpeg() {
    }

    public static FFmpeg getInstance(Context context) {
        if (instance == null)
            instance = new FFmpeg();
        return instance;
    }

    // Succeeds when "ffmpeg -version" runs and exits with 0.
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-version")
                    .redirectInput(DEV_NULL).redirectOutput(DEV_NULL).redirectError(DEV_NULL).start();
            if (process.waitFor() != 0)
                throw new FFmpegNotSupportedException("ffmpeg -version failed");
        } catch (IOException | InterruptedException e) {
            throw new FFmpegNotSupportedException(e.toString());
        }
        // The handler callbacks run synchronously here, before loadBinary returns. The library
        // itself loads its binary on an AsyncTask and reports back later.
        handler.onStart();
        handler.onSuccess();
        handler.onFinish();
    }

    // args holds the arguments only, without the program name.
    public void execute(String[] args, FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running)
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        running = true;
        new ExecuteTask(args, handler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class ExecuteTask extends AsyncTask<Void, String, Integer> {
        private final String[] args;
        private final FFmpegExecuteResponseHandler handler;
        private final StringBuilder output = new StringBuilder();

        ExecuteTask(String[] args, FFmpegExecuteResponseHandler handler) {
            this.args = args;
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            handler.onStart();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            List<String> command = new ArrayList<>();
            command.add("ffmpeg");
            command.addAll(Arrays.asList(args));
            try {
                Process process = new ProcessBuilder(command)
                        .redirectErrorStream(true).redirectInput(DEV_NULL).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                // ffmpeg ends its progress lines with \r, the others with \n: both end a line.
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c == '\n' || c == '\r') {
                        addLine(line);
                    } else {
                        line.append((char) c);
                    }
                }
                addLine(line);
                return process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e).append('\n');
                return -1;
            } finally {
                // Lets the next command start, even from onSuccess or onFailure of this one.
                running = false;
            }
        }

        private void addLine(StringBuilder line) {
            if (line.length() == 0)
                return;
            output.append(line).append('\n');
            publishProgress(line.toString());
            line.setLength(0);
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            handler.onProgress(lines[0]);
        }

        @Override
        protected void onPostExecute(Integer exitCode) {
            if (exitCode == 0)
                handler.onSuccess(output.toString());
            else
                handler.onFailure(output.toString());
            handler.onFinish();
        }
    }
}
