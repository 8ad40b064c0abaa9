/*
 * Cuts each selected clip to its start-end span with ffmpeg, then joins the cut parts into one MP4
 * in the output folder and reports to a Handler. join measures every clip on a background thread
 * and picks the most common size. removeVideo then runs one ffmpeg job per clip, and each job's
 * ResponseHandler starts the next index, so the clips are processed one after another in order.
 * After the last clip, concatVideo joins the temp parts listed in mOutputTempList and deletes
 * them. Messages carry a type in arg1: 0 start, 1 progress text, 2 done, and 3 result with the
 * total duration in arg2 and the output path in obj.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.global.GlobalDef;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.FfmpegCallBack;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.VideoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoJoiner {

    private Context mContext;
    private List<Video> mVideoList;
    /**
     * One [start, end] pair per clip, in the same order as mVideoList, so index i of both lists
     * must refer to the same clip.
     */
    private List<int[]> mDurationList;
    private Handler handler;
    /**
     * Sum of end minus start over all clips; the final join's progress percent and the type 3
     * message both use it.
     */
    private int mTotalDuration;
    /**
     * Temp output paths, appended by removeVideo in index order, which is also the order of the
     * final join.
     */
    private List<String> mOutputTempList = new ArrayList<>();
    /**
     * Per clip: width, height, and at [2] the rotation value that is compared with 90 and written
     * to rotate metadata.
     */
    private List<int[]> mDimensionList = new ArrayList<>();
    private int[] popularDimension;

    public VideoJoiner() {
    }

    public void join(Context context, List<Video> videoList, List<int[]> durationList, Handler handler) {
        mContext = context;
        mVideoList = videoList;
        mDurationList = durationList;
        this.handler = handler;
        // A second join from the same screen starts again from nothing.
        mTotalDuration = 0;
        mOutputTempList.clear();
        mDimensionList.clear();
        // The dimension reads and the first ffmpeg job start off the caller's thread; later steps
        // are started from the ffmpeg callbacks.
        new Thread(() -> {
            for (int i = 0; i < mDurationList.size(); i++) {
                int[] times = mDurationList.get(i);
                mTotalDuration += times[1] - times[0];

                int[] dimension = VideoUtils.getDimensionVideo(context, videoList.get(i).getPath());
                mDimensionList.add(dimension);
            }

            popularDimension = getPopularElement();
            // Starts the chain at the first clip; with an empty durationList, getPopularElement
            // already throws at get(0).
            removeVideo(0);
        }).start();
    }


    /**
     * Get popular element in array
     *
     * @return the most common dimension
     */


    private int[] getPopularElement() {
        // A dimension must match more than once to replace the default of index 0.
        int popular = 1;
        int pos = 0;
        // For [A, B, B], i=0 finds A at no j of 1 or more (count 0), and i=1 finds B twice (count
        // 2 > 1), so the B at index 1 is returned. Matches are counted from index 1 up, the last
        // index is never a candidate, and ties keep the earlier one.
        for (int i = 0; i < mDimensionList.size() - 1; i++) {
            int[] tmp = mDimensionList.get(i);
            int count = 0;
            for (int j = 1; j < mDimensionList.size(); j++) {
                if (tmp[0] == mDimensionList.get(j)[0] && tmp[1] == mDimensionList.get(j)[1]) {
                    count++;
                }
            }

            if (count > popular) {
                popular = count;
                pos = i;
            }
        }

        return mDimensionList.get(pos);
    }

    /**
     * Compares only the width and height of each clip with the first one; rotation is not checked,
     * and an empty list yields true.
     */
    private boolean checkIfIInputsHaveSameDimension() {
        boolean result = true;
        for (int i = 0; i < mDimensionList.size(); i++) {
            if (mDimensionList.get(0)[0] != mDimensionList.get(i)[0]
                    || mDimensionList.get(0)[1] != mDimensionList.get(i)[1]) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * write the list of input files to a text file
     *
     * @return path of the list file
     */
    private String createListFile(List<String> inputPaths) {
        // A fixed name, so each call overwrites the previous list.
        File file = new File(GlobalDef.TEMP_FOLDER + File.separator + "list.txt");

        String text = "";
        int size = inputPaths.size();
        for (int i = 0; i < size; i++) {
            // One concat demuxer line per part, with no newline after the last.
            text += "file '" + inputPaths.get(i) + "'";
            if (i != inputPaths.size() - 1) {
                text += "\n";
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(text);
            osw.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }

    /**
     * trim video
     *
     * @param index index of the current video in the list, the next step continues with index + 1
     */


    private void removeVideo(final int index) {
        int[] times = mDurationList.get(index);
        // The dot prefix and the index give one temp name per position. The name is added before
        // ffmpeg runs, so the list order is the join order.
        String tmpOut = GlobalDef.TEMP_FOLDER + File.separator + "." + index + "_temp.mp4";
        mOutputTempList.add(tmpOut);

        String params;
        String metaParams;

        // not edit metadata
        if (mDimensionList.get(index)[0] == popularDimension[0]
                && mDimensionList.get(index)[1] == popularDimension[1]) {
            metaParams = "";
            params = "-vcodec copy -acodec copy";
        } else {
            int rotate = popularDimension[2];
            int width = popularDimension[0];
            int height = popularDimension[1];

            // When the clip's rotation differs, the output is written unrotated and the box is
            // turned instead. With a popular 1920x1080 at 90, width becomes 1080 and height 1920;
            // at any other rotation the longer side becomes the width.
            if (mDimensionList.get(index)[2] != popularDimension[2]) {
                rotate = 0;
                if (popularDimension[2] == 90) {
                    width = popularDimension[0] < popularDimension[1] ? popularDimension[0] : popularDimension[1];
                    height = popularDimension[0] >= popularDimension[1] ? popularDimension[0] : popularDimension[1];
                } else {
                    width = popularDimension[0] > popularDimension[1] ? popularDimension[0] : popularDimension[1];
                    height = popularDimension[0] <= popularDimension[1] ? popularDimension[0] : popularDimension[1];

                }
            }

            // The scale keeps the aspect ratio and fits the clip inside the box, and pad centres
            // it. For example, 1280x720 into 1080x1920 scales by min(0.84375, 2.67) to 1080x607.5
            // and gets bars above and below. The backslash escapes the comma inside min for the
            // filter parser.
            metaParams = String.format(Locale.US, "-vf scale=iw*min(%d/iw\\,%d/ih):ih*min(%d/iw\\,%d/ih),pad=%d:%d:(%d-iw)/2:(%d-ih)/2,setsar=1:1 -metadata:s:v:0 rotate=%d", width, height, width, height, width, height, width, height, rotate);
            params = "-vsync vfr -strict experimental -preset ultrafast -pix_fmt yuv420p";
        }

        // -ss before -i seeks the input, and -t keeps end minus start; -y overwrites an old temp
        // file with the same name.
        String onlyOutput = String.format(Locale.US, "-y -ss %d -i \"%s\" -t %d %s %s -fflags +genpts \"%s\"",
                times[0], mVideoList.get(index).getPath(), times[1] - times[0],
                metaParams, params, tmpOut);
        // The handler carries the index and the span, so its success can start index + 1 and its
        // progress can be scaled to this clip.
        FfmpegUtils.executeCommand(mContext, onlyOutput, new ResponseHandler(index, times[1] - times[0]));
    }

    /*
      concat all temp video to single out video
     */
    private void concatVideo() {
        String output = GlobalDef.DEFAULT_FOLDER_OUTPUT + File.separator + "Joiner_"
                + TimeUtils.parseTimeStampToString(System.currentTimeMillis()) + ".mp4";
        String listFile = createListFile(mOutputTempList);
        String cmd;
        // Judged on source sizes: if all match, every part was stream-copied and the concat
        // demuxer can join them without re-encoding. -safe 0 lets the list hold absolute paths.
        if (checkIfIInputsHaveSameDimension()) {
            cmd = String.format(Locale.US, "-y -f concat -safe 0 -i \"%s\" -c copy \"%s\"", listFile, output);
        } else {
            String filterCmd = "";
            for (int i = 0; i < mOutputTempList.size(); i++) {
                filterCmd += " -i " + mOutputTempList.get(i);
            }

            filterCmd += " -filter_complex ";
            for (int i = 0; i < mOutputTempList.size(); i++) {
                // Each part must supply a first video stream and a first audio stream for the
                // concat filter.
                filterCmd += "[" + i + ":v:0][" + i + ":a:0]";
            }
            filterCmd += "concat=n=" + mOutputTempList.size() + ":v=1:a=1[v][a]";

            filterCmd += " -map [v] -map [a] -preset ultrafast ";
            filterCmd += output;

            cmd = filterCmd.trim();
        }

        FfmpegUtils.executeCommand(mContext, cmd, new FfmpegCallBack() {
            // Set only on success, so onFinish can tell success from failure.
            private boolean joined;

            @Override
            public void onSuccess(String message) {
                joined = true;
                sendMessage(handler, 0, 0, "");
            }

            @Override
            public void onProgress(String message) {
                if (null == handler) return;

                // Only a time field whose hour starts with 0 is parsed; other lines show just the
                // step label.
                int i = message.indexOf("time=0");
                if (i == -1) {
                    sendMessage(handler, 1, 0,
                            "step " + (mVideoList.size() + 1) + "/" + (mVideoList.size() + 1) + ": ");
                    return;
                }

                // Takes the 11 characters after time=, such as 00:01:05.50, which convertTime
                // turns into 65.5. With a total of 131 this gives 50, and the result is capped at
                // 100.
                String time = message.substring(i + 5, i + 16);
                int percent = (int) ((convertTime(time) * 1.0F) / mTotalDuration * 100.0F);
                percent = percent > 100 ? 100 : percent;
                sendMessage(handler, 1, 0,
                        "step " + (mVideoList.size() + 1) + "/" + (mVideoList.size() + 1) + ": " + percent + "%");
            }

            @Override
            public void onStart() {
                sendMessage(handler, 0, 0, "");
            }

            @Override
            public void onFinish() {
                // Cleanup runs whenever ffmpeg finishes. After it, type 2 is sent, then, only if
                // ffmpeg succeeded, type 3 carrying the total duration and the output path.
                for (int i = 0; i < mOutputTempList.size(); i++) {
                    File tmpFiles = new File(mOutputTempList.get(i));
                    if (tmpFiles.isFile() || tmpFiles.exists()) {
                        tmpFiles.delete();
                    }
                }

                File file = new File(listFile);
                file.delete();

                if (handler != null) {
                    sendMessage(handler, 2, 0, "");
                    if (joined)
                        sendMessage(handler, 3, mTotalDuration, output);
                }
            }
        });
    }


    private float convertTime(String inTime) {
        // Expects HH:MM:SS.xx, so 00:01:05.50 gives 0 + 60 + 5.5 = 65.5 seconds.
        String[] parts = inTime.split(":");
        return Integer.parseInt(parts[0]) * 3600
                + Integer.parseInt(parts[1]) * 60
                + Float.parseFloat(parts[2]);
    }

    /**
     * send message to handler
     */
    private void sendMessage(Handler handler, int type, int duration, Object o) {
        // arg1 holds the message type and arg2 the duration; a null handler drops the message.
        Message msg = new Message();
        msg.arg1 = type;
        msg.arg2 = duration;
        msg.obj = o;
        if (null != handler)
            handler.sendMessage(msg);
    }

    private class ResponseHandler implements FFmpegExecuteResponseHandler {

        private int index;
        private int duration;

        ResponseHandler(int index, int duration) {
            this.index = index;
            this.duration = duration;
        }

        @Override
        public void onSuccess(String message) {
            // A successful cut starts the next clip, or the join after the last one, so only one
            // ffmpeg job of the chain runs at a time.
            if (index < mDurationList.size() - 1) {
                removeVideo(index + 1);
            } else {
                concatVideo();
            }

            Log.e("TAGG", message);
        }

        @Override
        public void onProgress(String message) {
            Log.e("TAGG", message);

            if (null == handler) return;

            int i = message.indexOf("time=0");
            if (i == -1) {
                // Steps are numbered from 1 over the clips, plus one step for the join; clip 2 of
                // 3 shows step 2/4.
                sendMessage(handler, 1, 0, "step " + (index + 1) + "/" + (mVideoList.size() + 1) + ":0%");
                return;
            }

            String time = message.substring(i + 5, i + 16);
            // The percent is relative to this clip's span and is not capped here.
            int percent = (int) ((convertTime(time) * 1.0F) / duration * 100.0F);
            sendMessage(handler, 1, 0, "step " + (index + 1) + "/" + (mVideoList.size() + 1) + ":" + percent + "%");
        }

        @Override
        public void onFailure(String message) {
            Log.e("TAGG", message);
            // The chain stops here: the parts made so far are removed and the dialog is closed,
            // with no result.
            for (int i = 0; i < mOutputTempList.size(); i++) {
                new File(mOutputTempList.get(i)).delete();
            }
            sendMessage(handler, 2, 0, "");
        }

        @Override
        public void onStart() {
            if (null == handler) return;
            sendMessage(handler, 0, 0, "");
        }

        @Override
        public void onFinish() {

        }
    }
}
