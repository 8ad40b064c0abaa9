/*
 * Turns a list of audio paths into one ffmpeg run: the constructor clears the static merge state,
 * then MergeAudioList reads each input's duration, starts ProgressService with the summed length,
 * and builds the filter_complex text. It then starts a worker thread that assembles the argument
 * array for the given input count and passes it to startFfmpeg. startFfmpeg hands the array to the
 * FFmpeg library on the main thread, where the callbacks drive the progress dialog. When the run
 * ends, the callbacks stop the service and call resetMerge. The filter text, fade starts and total
 * live in static fields, so a merge's values hold only until the next constructor call or the end
 * of its run resets them.
 */
package com.evnelia.Cutter.audiorecorder.master.libffm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and launches one ffmpeg merge of 2 to 15 audio files into a single MP3. Mode "1" fades
 * each input in and out before concatenating; any other mode concatenates the inputs unchanged.
 * The filter string, the fade-start list and the totals are static and shared between instances.
 */
public class MergeAudio {

    /**
     * Sum of the input durations in milliseconds, added in MergeAudioList and sent to
     * ProgressService as text. For example, tracks of 200000 ms and 185999 ms give 385999.0, sent
     * as "385999.0". It is static, so resetMerge must zero it before the next list, or totals
     * would pile up across merges.
     */
    static double TotalTime;
    /**
     * The filter_complex text for ffmpeg, appended input by input in MergeAudioList and read later
     * by the worker thread when it builds the argument array. In fade mode it holds only the
     * per-input fade chains, each ending in ";", and the thread appends the concat step. In plain
     * mode it is the whole filter.
     */
    @NonNull
    public static String AudiomergeString = "";
    /**
     * Index used for the [tempoutN] and [tempN] labels of the fade chains. It starts at 0 after
     * resetMerge and rises by one per chain appended, so after N chains the labels run from
     * [temp0] to [temp(N-1)], which is the label list the thread writes for N inputs.
     */
    public static int audiocounter = 0;
    /**
     * Fade-out start times in whole seconds, stored as text in the order of the input list so the
     * fade loop can fetch input i's value with get(i). An input whose duration could not be read
     * adds no entry.
     */
    @NonNull
    private static List<String> fadeOutStarts = new ArrayList<>();
    /**
     * Set back to "00" by each constructor; nothing else in this class reads or writes it.
     */
    public static String currentTime = "00";
    /**
     * Title written into the output's metadata. Each constructor overwrites it, and the worker
     * thread reads it when it builds the command, so the value held at that moment is the one
     * used.
     */
    static String songname = "merge";
    /**
     * Set true in onSuccess and cleared by the next constructor, so it stays true from a
     * successful run until another merge is set up.
     */
    public static boolean flag_complete = false;
    /**
     * Value pushed into the progress dialog on each onProgress callback. This class only reads it,
     * and unlike flag_complete the constructor doesn't reset it.
     */
    public static int percent = 0;

    /**
     * The caller's dialog: shown when ffmpeg starts, updated on progress and dismissed when the
     * run ends. It also gets a cancel listener that deletes the output file.
     */
    private ProgressDialog progressDialog;
    private Context context;

    /**
     * Does all the merge setup inside the constructor: it resets the shared state, records the
     * title, then calls MergeAudioList, which starts the worker thread before the cancel listener
     * below is attached. The ffmpeg callbacks use the dialog stored here, so it has to be assigned
     * before MergeAudioList runs.
     */
    public MergeAudio(final Context context, final ArrayList<String> list, String mode, final String outputpath, String songname, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
        // currentTime, flag_complete and the filter state are static, and each new merge resets them
        // to their start values, even after a call that ran nothing.
        currentTime = "00";
        flag_complete = false;
        resetMerge();
        // Stored before MergeAudioList so the worker thread finds this merge's title when it
        // builds the metadata argument.
        MergeAudio.songname = songname;
        MergeAudioList(list, context, outputpath, mode);
        // Cancelling the dialog removes the file at outputpath; any exception from the delete is
        // swallowed.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    new File(outputpath).delete();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Chooses the folder for ffmpeg's -progress file, creating it when absent, and returns the
     * path of .AudEditor.txt inside it. Only the path is built: the text file itself is written by
     * ffmpeg through the -progress option.
     */
    public static String getAudioProgressfromTextFile() {
        File file;
        // From API 19 on, the folder is always MP3Cutter/.temp under primary external storage, and
        // the SECONDARY_STORAGE location is never tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Cutter/.temp");
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            // Below API 19, the SECONDARY_STORAGE environment variable is preferred when set. When
            // it is unset, the else branch falls back to primary external storage.
            if (System.getenv("SECONDARY_STORAGE") != null) {
                file = new File(System.getenv("SECONDARY_STORAGE") + "/MP3Cutter/.temp");
                File f = new File(System.getenv("SECONDARY_STORAGE"));
                // Secondary storage is abandoned when its volume has fewer than 150,000,000 bytes
                // free. For example, 120,000,000 free bytes sends the file to primary storage even
                // if the secondary folder already exists.
                if (f.getFreeSpace() < 150000000) {
                    file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Cutter/.temp");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else if (!file.exists()) {
                    // With enough free space, an existing secondary folder is kept as is. A folder
                    // that mkdirs can't create falls back to the primary location instead.
                    if (!file.mkdirs()) {
                        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Cutter/.temp");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }
                }
            } else {
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Cutter/.temp");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
        return file.getAbsolutePath() + "/.AudEditor.txt";
    }

    /**
     * Runs on the caller's thread up to the launch. It reads every duration, which may block while
     * media is prepared, fills fadeOutStarts and TotalTime, starts ProgressService and builds
     * AudiomergeString. It then starts one worker thread for the matching input count. Nothing
     * here waits for ffmpeg: the method returns as soon as that thread is started.
     */
    public void MergeAudioList(@NonNull List<String> list, @NonNull Context context, final String outputPath, @NonNull String mode) {
        // One retriever is reused for every input and released after the loop.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String duration;

        // The order of list is the order of the ffmpeg inputs, so entry i becomes stream [i:a] in
        // the filter.
        for (int i = 0; i < list.size(); i++) {
            try {
                // A path the retriever can't open throws, and the catch below skips that input
                // entirely.
                retriever.setDataSource(list.get(i));
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // extractMetadata gives null when no duration is available. The fallback asks
                // MediaPlayer instead, which also reports milliseconds, so both paths feed the
                // same arithmetic.
                if (duration == null) {
                    // The player is prepared synchronously, then started at zero volume so nothing
                    // is heard, and stopped. The finally block releases it even when prepare
                    // throws; that exception then lands in the outer catch.
                    final MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(list.get(i));
                        player.prepare();
                        player.setVolume(0, 0);
                        player.start();
                        duration = "" + player.getDuration();
                        player.stop();
                    } finally {
                        player.release();
                    }
                }
                // fade-out start in seconds: the last track fades out over 8 s, the others over 4 s
                String fadeStart;
                if (i == list.size() - 1) {
                    // Integer division drops the milliseconds, so 185999 ms counts as 185 s and
                    // the fade starts at 177. A last track shorter than 8 s fades from its start
                    // (afade refuses a negative start, and the merge would fail).
                    fadeStart = "" + Math.max(0, (Long.parseLong(duration) / 1000) - 8);
                } else {
                    // Example: 200000 ms gives 200 - 4 = 196. A track under 4 s fades from its
                    // start.
                    fadeStart = "" + Math.max(0, (Long.parseLong(duration) / 1000) - 4);
                }
                // Added only after both the duration and its fade start are known, so an input
                // that failed earlier contributes neither.
                fadeOutStarts.add(fadeStart);
                // Adds the raw millisecond value, not the truncated seconds used for the fade;
                // 185999 adds 185999.0.
                TotalTime += Double.parseDouble(duration);
            } catch (Exception e) {
                // An input that couldn't be read or parsed adds nothing to the total.
                TotalTime += 0;
            }
        }
        // Release errors are ignored; the durations have already been collected.
        try {
            retriever.release();
        } catch (Exception e) {
        }
        // ProgressService is started with the finished total before the command is built. The
        // total travels as text under the key "totaltime", for example "385999.0".
        Intent intent = new Intent(context, ProgressService.class);
        intent.putExtra("totaltime", TotalTime + "");
        context.startService(intent);
        // Computed once here and captured by the worker thread. Resolving the path also creates
        // the folder before ffmpeg has to write into it.
        final String progress = MergeAudio.getAudioProgressfromTextFile();

        // Fade mode gives each input its own two-step chain: fade-in to [tempoutN], then fade-out
        // to [tempN]. The thread later appends the concat of all [tempN] labels.
        if (mode.equals("1")) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    // Only the first input fades in over 8 s and only the last fades out over 8 s;
                    // every other edge uses 4 s. ss=0 starts each fade-in at the first sample, and
                    // st sets the fade-out start in seconds. With inputs of 200000 ms and 185999
                    // ms the string becomes
                    // [0:a]afade=t=in:ss=0:d=8[tempout0];[tempout0]afade=t=out:st=196:d=4[temp0];[1:a]afade=t=in:ss=0:d=4[tempout1];[tempout1]afade=t=out:st=177:d=8[temp1];
                    // and the thread adds [temp0][temp1]concat=n=2:v=0:a=1.
                    if (i == 0) {
                        MergeAudio.AudiomergeString = MergeAudio.AudiomergeString + "[" + (i) + ":a]afade=t=in:ss=0:d=8[tempout" + MergeAudio.audiocounter + "];[tempout" + MergeAudio.audiocounter + "]afade=t=out:st=" + fadeOutStarts.get(i) + ":d=4[temp" + MergeAudio.audiocounter + "];";
                    } else if (i == list.size() - 1) {
                        // Because the i == 0 test comes first, the last-input fade lengths apply
                        // only when the list has at least two entries.
                        MergeAudio.AudiomergeString = MergeAudio.AudiomergeString + "[" + (i) + ":a]afade=t=in:ss=0:d=4[tempout" + MergeAudio.audiocounter + "];[tempout" + MergeAudio.audiocounter + "]afade=t=out:st=" + fadeOutStarts.get(i) + ":d=8[temp" + MergeAudio.audiocounter + "];";
                    } else {
                        MergeAudio.AudiomergeString = MergeAudio.AudiomergeString + "[" + (i) + ":a]afade=t=in:ss=0:d=4[tempout" + MergeAudio.audiocounter + "];[tempout" + MergeAudio.audiocounter + "]afade=t=out:st=" + fadeOutStarts.get(i) + ":d=4[temp" + MergeAudio.audiocounter + "];";
                    }
                    // Increments only after a chain was appended, so the counter equals the number
                    // of finished chains. An exception in the append leaves it unchanged.
                    MergeAudio.audiocounter++;
                } catch (Exception e) {
                }
            }
        } else {
            // Plain mode lists every input's audio stream in order and feeds them straight into
            // one concat filter.
            for (int i = 0; i < list.size(); i++) {
                try {
                    MergeAudio.AudiomergeString = MergeAudio.AudiomergeString + "[" + (i) + ":a]";
                } catch (Exception e) {

                }
            }
            // n is the input count, v=0 asks for no video output and a=1 for one audio stream.
            // Three inputs give [0:a][1:a][2:a]concat=n=3:v=0:a=1.
            MergeAudio.AudiomergeString += "concat=n=" + list.size() + ":v=0:a=1";

        }
        // One branch per input count from 2 to 15, and a list of any other size matches none, so
        // no worker thread or ffmpeg command is started for it. In fade mode each branch differs
        // only in how many -i arguments and [tempN] labels it writes, and that label list must
        // match the fade chains built above.
        if (mode.equals("1")) {
            if (list.size() == 2) {
                // The argument array is built on a new thread, which reads AudiomergeString and
                // songname only when it runs. Those static fields must still hold this merge's
                // values then, as they do until onFinish or the next constructor resets them.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        // Order matters here. -progress names the file ffmpeg writes progress to,
                        // and each -i adds the next input in list order. outputPath must stay last
                        // because onFailure deletes cmd[cmd.length - 1]. -y appears twice in this
                        // branch; both copies only allow an existing output to be overwritten.
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-y",
                                "-i", in1, "-i", in2,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1]concat=n=2:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        // startFfmpeg only posts to the main thread, so this worker thread ends
                        // right after the call.
                        startFfmpeg(context, cmd);
                    }
                });
                // thread.start returns at once, so MergeAudioList, and with it the constructor,
                // finishes while the command is still being assembled.
                thread.start();
            } else if (list.size() == 3) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        // From three inputs on, -y appears only before the output path, which is
                        // enough for ffmpeg to overwrite an existing file. -vn drops any video
                        // stream, -acodec libmp3lame encodes MP3, and the two -metadata pairs set
                        // the title and the fixed album name AudioMerge.
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2]concat=n=3:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 4) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3]concat=n=4:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 5) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3][temp4]concat=n=5:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 6) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3][temp4][temp5]concat=n=6:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 7) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3][temp4][temp5][temp6]concat=n=7:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 8) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3][temp4][temp5][temp6][temp7]concat=n=8:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 9) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3][temp4][temp5][temp6][temp7][temp8]concat=n=9:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 10) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3][temp4][temp5][temp6][temp7][temp8][temp9]concat=n=10:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 11) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String in11 = list.get(10);

                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10, "-i", in11,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3][temp4][temp5][temp6][temp7][temp8][temp9][temp10]concat=n=11:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 12) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String in11 = list.get(10);
                        String in12 = list.get(11);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10, "-i", in11, "-i", in12,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3][temp4][temp5][temp6][temp7][temp8][temp9][temp10][temp11]concat=n=12:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 13) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String in11 = list.get(10);
                        String in12 = list.get(11);
                        String in13 = list.get(12);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10, "-i", in11, "-i", in12, "-i", in13,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3][temp4][temp5][temp6][temp7][temp8][temp9][temp10][temp11][temp12]concat=n=13:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 14) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String in11 = list.get(10);
                        String in12 = list.get(11);
                        String in13 = list.get(12);
                        String in14 = list.get(13);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10, "-i", in11, "-i", in12, "-i", in13, "-i", in14,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3][temp4][temp5][temp6][temp7][temp8][temp9][temp10][temp11][temp12][temp13]concat=n=14:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 15) {
                // Fifteen inputs is the largest count handled; the label list runs from [temp0] to
                // [temp14].
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String in11 = list.get(10);
                        String in12 = list.get(11);
                        String in13 = list.get(12);
                        String in14 = list.get(13);
                        String in15 = list.get(14);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10, "-i", in11, "-i", in12, "-i", in13, "-i", in14, "-i", in15,
                                "-filter_complex",
                                MergeAudio.AudiomergeString + "[temp0][temp1][temp2][temp3][temp4][temp5][temp6][temp7][temp8][temp9][temp10][temp11][temp12][temp13][temp14]concat=n=15:v=0:a=1",
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + MergeAudio.songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            }
        } else {
            // Plain mode: the filter string already holds every input label and the concat step,
            // so each branch passes it unchanged and varies only in the -i arguments. Their count
            // matches the n inside the string because both come from list.size().
            if (list.size() == 2) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        // No plain-mode branch puts -y before the inputs; the one before
                        // outputPath is what allows overwriting.
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2,
                                "-filter_complex",
                                AudiomergeString,
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 3) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3,
                                "-filter_complex",
                                AudiomergeString,
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 4) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4,
                                "-filter_complex",
                                AudiomergeString,
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 5) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5,
                                "-filter_complex",
                                AudiomergeString,
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 6) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6,
                                "-filter_complex",
                                AudiomergeString,
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + songname,
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 7) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        // The parentheses around AudiomergeString and songname change nothing; the
                        // values are read exactly as in the branches above.
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7,
                                "-filter_complex",
                                (AudiomergeString),
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + (songname),
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 8) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8,
                                "-filter_complex",
                                (AudiomergeString),
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + (songname),
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 9) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9,
                                "-filter_complex",
                                (AudiomergeString),
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + (songname),
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 10) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10,
                                "-filter_complex",
                                (AudiomergeString),
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + (songname),
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 11) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String in11 = list.get(10);

                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10, "-i", in11,
                                "-filter_complex",
                                (AudiomergeString),
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + (songname),
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 12) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String in11 = list.get(10);
                        String in12 = list.get(11);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10, "-i", in11, "-i", in12,
                                "-filter_complex",
                                (AudiomergeString),
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + (songname),
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 13) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String in11 = list.get(10);
                        String in12 = list.get(11);
                        String in13 = list.get(12);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10, "-i", in11, "-i", in12, "-i", in13,
                                "-filter_complex",
                                (AudiomergeString),
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + (songname),
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 14) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String in11 = list.get(10);
                        String in12 = list.get(11);
                        String in13 = list.get(12);
                        String in14 = list.get(13);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10, "-i", in11, "-i", in12, "-i", in13, "-i", in14,
                                "-filter_complex",
                                AudiomergeString,
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + (songname),
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            } else if (list.size() == 15) {
                // Same shape as the fifteen-input fade branch, but the filter string is passed
                // without any appended labels.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String in1 = list.get(0);
                        String in2 = list.get(1);
                        String in3 = list.get(2);
                        String in4 = list.get(3);
                        String in5 = list.get(4);
                        String in6 = list.get(5);
                        String in7 = list.get(6);
                        String in8 = list.get(7);
                        String in9 = list.get(8);
                        String in10 = list.get(9);
                        String in11 = list.get(10);
                        String in12 = list.get(11);
                        String in13 = list.get(12);
                        String in14 = list.get(13);
                        String in15 = list.get(14);
                        String[] cmd = new String[]{
                                "-progress", progress,
                                "-i", in1, "-i", in2, "-i", in3, "-i", in4, "-i", in5, "-i", in6, "-i", in7, "-i", in8, "-i", in9, "-i", in10, "-i", in11, "-i", in12, "-i", in13, "-i", in14, "-i", in15,
                                "-filter_complex",
                                AudiomergeString,
                                "-vn", "-acodec", "libmp3lame",
                                "-metadata", "title=" + (songname),
                                "-metadata", "album=AudioMerge", "-y", outputPath};
                        startFfmpeg(context, cmd);
                    }
                });
                thread.start();
            }
        }
    }


    /**
     * Posts the command to the main looper, where FFmpeg.getInstance(context).execute runs it and
     * reports through the handler below. The callbacks are the only place the end of the run is
     * observed. They show and dismiss the dialog, mark success, delete a failed output, stop
     * ProgressService and reset the static merge state.
     */
    public void startFfmpeg(final Context context, final String[] cmd) {
        // Called on the worker thread; the library and the dialog are driven from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the library is already running a command, execute throws before any
                    // callback. The dialog is then never shown, and the catch below resets this
                    // merge's state.
                    FFmpeg.getInstance(context).execute(cmd, new FFmpegExecuteResponseHandler() {
                        @Override
                        public void onStart() {
                            // The dialog appears only once ffmpeg actually starts, not when the
                            // merge is set up.
                            progressDialog.show();
                        }

                        // The message text from ffmpeg is ignored; the dialog takes whatever value
                        // percent holds when each line arrives.
                        @Override
                        public void onProgress(String message) {
                            // ProgressService keeps percent current from the -progress file.
                            progressDialog.setProgress(percent);
                        }

                        // Stays true until the next constructor call clears it.
                        @Override
                        public void onSuccess(String message) {
                            flag_complete = true;
                        }

                        // Whatever ffmpeg wrote to the output before failing is removed here.
                        @Override
                        public void onFailure(String message) {
                            // The output path is the last argument.
                            new File(cmd[cmd.length - 1]).delete();
                        }

                        // Clean-up that doesn't depend on the outcome lives here, shared by
                        // successful and failed runs.
                        @Override
                        public void onFinish() {
                            progressDialog.dismiss();
                            // A failed merge may never write "progress=end".
                            context.stopService(new Intent(context, ProgressService.class));
                            // After this the static filter string, counter, fade starts and total
                            // are empty, so nothing from this run leaks into a later command.
                            resetMerge();
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    // The command never started, so the static state is reset without touching the
                    // dialog.
                    e.printStackTrace();
                    resetMerge();
                }
            }
        });
    }

    /**
     * Puts the shared filter string, counter, fade starts and total back at their start values, so
     * the next merge builds its own filter from [temp0].
     */
    private static void resetMerge() {
        AudiomergeString = "";
        audiocounter = 0;
        fadeOutStarts.clear();
        TotalTime = 0;
    }

    /**
     * Converts an "HH:MM:SS" string to milliseconds as a double. For example, "01:02:03" gives
     * 3600 + 120 + 3 = 3723 s, returned as 3723000.0. Each part must parse as a whole number, so a
     * fractional second such as "03.45" throws NumberFormatException. A string with fewer than
     * three parts throws ArrayIndexOutOfBoundsException.
     */
    public double getTimeCurent(String Time) {
        String time[] = Time.split(":");
        Double time_to_seconds = 0.0;
        // Parts that are zero or negative are skipped, so a negative field never lowers the total.
        if (Integer.parseInt(time[0]) > 0) {
            time_to_seconds += Integer.parseInt(time[0]) * 60 * 60;
        }
        if (Integer.parseInt(time[1]) > 0) {
            time_to_seconds += Integer.parseInt(time[1]) * 60;
        }
        if (Integer.parseInt(time[2]) > 0) {
            time_to_seconds += Integer.parseInt(time[2]);
        }
        // Seconds are scaled to milliseconds, the same unit TotalTime uses.
        return (time_to_seconds * 1000);
    }
}
