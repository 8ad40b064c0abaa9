/*
 * A waveform editing screen where the user marks a start and end time, picks "cut" (keep only the
 * marked range) or "delete" (remove it), previews the result and saves it as an mp3 through
 * ffmpeg. The base fragment's mPlayer plays the whole file, and a second MediaPlayer here plays
 * the preview; whenever one starts, the other is paused. A background thread refreshes the play
 * icon every 500 ms, and the UpdateSeerBar task moves the preview seek bar once a second, mapping
 * file positions to preview positions by mode. Saving asks for a file name in DialogSave and then
 * runs one ffmpeg command for cut, or three commands chained through saveHandler for delete.
 */
package com.evnelia.Cutter.audiorecorder.master.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.msdk.view.ShowAdInterstitial;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.model.Audios;
import com.evnelia.Cutter.audiorecorder.master.model.MyMedia;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;
import com.evnelia.Cutter.audiorecorder.master.utils.view.common.CustomSeekBarView;
import com.evnelia.Cutter.audiorecorder.master.utils.view.common.WaveformFragment;
import com.evnelia.Cutter.audiorecorder.master.utils.view.dialog.DialogSave;

import java.io.File;
import java.util.Arrays;

/**
 * One constructor takes arguments, so the lint check that asks fragments for a public no-argument
 * constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class CustomWaveformFragment extends WaveformFragment {
    /**
     * Length of the whole audio in ms; initData divides it by 1000 for display, and
     * setMaxAudioPreview compares it with marker positions multiplied by 1000.
     */
    private float duration;
    /**
     * Read from the intent extra "put edit audio" even when a path was passed in, because every
     * save uses its data path as the ffmpeg input and the delete save uses its duration.
     */
    private Audios audio;
    /**
     * True until the main player has been started through imStop; the first imPlay press goes
     * through imStop, and the sync loop clears this flag once mPlayer is seen playing.
     */
    private boolean isFirst = true;
    /**
     * Volatile because onDestroy writes it on the UI thread while the sync thread reads it on each
     * pass of its loop.
     */
    private volatile boolean loop = true;
    @BindView(R.id.tvMax)
    TextView tvMax;
    @BindView(R.id.imCut)
    ImageView imCut;
    @BindView(R.id.imDelete)
    ImageView imDelete;
    /**
     * Either "cut" or "delete" once setCutOrDelete has run. It selects the save commands, where
     * the preview starts, how the seek bar maps to the file and the seek bar's maximum; while it
     * is empty, none of those switches match.
     */
    public String type = "";
    private Thread thread;
    @BindView(R.id.imPlay)
    ImageView imPlay;
    @BindView(R.id.imStop)
    ImageView imStop;
    @BindView(R.id.tv_time_start)
    TextView tvStartTime;
    @BindView(R.id.tv_time_end)
    TextView tvEndTime;
    @BindView(R.id.imPreviewPlay)
    ImageView imPreviewPlay;

    /**
     * Preview player, kept apart from the base mPlayer. It is null whenever no preview exists:
     * imPreviewPlay creates it and restartPlayPreview releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Length in ms of the kept range in cut mode, recomputed by setMaxAudioPreview.
     */
    private float maxCut = 0;
    private boolean isCut = false;
    private FFmpeg fFmpeg;
    /**
     * The one preview polling task that is live; a fresh preview cancels the old task before
     * starting a new one.
     */
    private UpdateSeerBar updateSeerBar;
    @BindView(R.id.slider)
    CustomSeekBarView customSeekBarView;
    /**
     * The file the preview plays, also returned to the base through getFileName; it comes from the
     * constructor or, failing that, from audio.
     */
    private String path;
    private ImageView ivSave;
    private ImageView ivReset;
    public float getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    /**
     * Keeps path and duration so that onCreateView does not overwrite them with the values from
     * the intent's audio.
     */
    public CustomWaveformFragment(float duration, String path, Activity activity) {
        this.path = path;
        this.duration = duration;

    }

    /**
     * Used when the screen is built again from its saved state: the duration and path are then
     * taken from the screen's audio.
     */
    public CustomWaveformFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wave, container, false);
        // Binding must come first, since loadGui, initData and initControl all touch the bound
        // views.
        ButterKnife.bind(this, view);
        audio = (Audios) getActivity().getIntent().getExtras().getSerializable("put edit audio");
        // The path is null only when the no-argument constructor was used; the duration is
        // replaced in the same case so both values describe the same file.
        if (path == null) {
            path = audio.getData();
            duration = audio.getDuration();
        }
        loadGui(view);
        // The sound is decoded only once; if the base already holds it, only the progress dialog
        // is closed.
        if (mSoundFile == null) {
            loadFromFile();
        } else {
            mProgressDialog.dismiss();
        }

        ivSave = view.findViewById(R.id.imSave);
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equal start and end positions mean an empty selection, so there is nothing to
                // save.
                if (getmStartPos() == getmEndPos()) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.app_name))
                            .setMessage(getString(R.string.can_not_save))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    return;
                } else if (getType() == "delete") {
                    // A delete range that begins at 0 or ends at the last position would leave
                    // part 1 or part 2 empty, and the two-part join could not be built, so the
                    // save is refused.
                    if (getmStartPos() == 0 || getmEndPos() == getMaxPos()) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.app_name))
                                .setMessage(getString(R.string.can_not_save_delete))
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        return;
                    }
                }
                showDialogSave();
            }
        });
        ivReset = view.findViewById(R.id.action_reset);
        ivReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCuter();
                // The base's offset goal goes back to 0 after the markers are reset, and
                // updateDisplay then redraws the waveform with the new state.
                mOffsetGoal = 0;
                updateDisplay();
            }
        });
        // initData sets the mode to "cut" and starts the sync thread and ffmpeg before initControl
        // attaches the listeners that depend on the mode.
        initData();
        initControl();

        ShowAdInterstitial.showInter(getActivity());
        return view;
    }

    public void showDialogSave() {
        DialogSave dialogSave = DialogSave.newInstance(getContext(), "save audio", new DialogSave.OnResult() {
            @Override
            public void save(final String fileName, final String action) {
                // Both modes write their result to the same place: Constant.PATH followed by the
                // chosen name and ".mp3".
                final String PATH_SAVE = Constant.PATH + "/" + fileName + ".mp3";
                switch (getType()) {
                    case "cut":
                        // The markers are seconds as text, so the kept length is their difference
                        // in seconds; start "12.5" and end "30" give 17.5, sent as "-ss 12.5 -t
                        // 17.5".
                        float duration = Float.parseFloat(getEndMarker()) - Float.parseFloat(getStartMarker());
                        final ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
                        progressDialog.setMessage(getString(R.string.saving));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);
                        progressDialog.setCancelable(false);
                        // With "-c copy" the stream is copied without re-encoding, starting at the
                        // start marker and running for the computed length.
                        final String[] commands = new String[]{
                                "-i",
                                audio.getData(),
                                "-ss",
                                getStartMarker(),
                                "-c",
                                "copy",
                                "-t",
                                duration + "",
                                PATH_SAVE
                        };
                        try {
                            // This dialog is not shown here; the handler's onStart shows it when
                            // ffmpeg begins.
                            fFmpeg.execute(commands, saveHandler(PATH_SAVE, fileName, action, duration, progressDialog));
                        } catch (FFmpegCommandAlreadyRunningException e) {
                            e.printStackTrace();
                        }

                        break;
                    case "delete":
                        // Part files have fixed names under Constant.PATH1, so files left from an
                        // earlier save are deleted before new ones are written.
                        File filePart1 = new File(Constant.PATH1 + "/part1.mp3");
                        File filePart2 = new File(Constant.PATH1 + "/part2.mp3");
                        if (filePart1.exists()) {
                            filePart1.delete();
                        }
                        if (filePart2.exists()) {
                            filePart2.delete();
                        }
                        // The audio duration is in ms, divided as a float so part 2 keeps the last
                        // fraction of a second: 125900 becomes 125.9.
                        float durPart2 = audio.getDuration() / 1000f - Float.parseFloat(getEndMarker());
                        // Part 1 starts at 0, so its length is simply the start marker. With a
                        // 125900 ms file, start 10 and end 20, part 1 lasts 10 s, part 2 lasts
                        // 105.9 s and the result lasts 115.9 s.
                        float durPart1 = Float.parseFloat(getStartMarker());

                        // First command: copies from 0 up to the start marker into part1.mp3.
                        String[] cmdsPart1 = new String[]{
                                "-i",
                                audio.getData(),
                                "-ss",
                                "0",
                                "-codec",
                                "copy",
                                "-t",
                                getStartMarker() + "",
                                filePart1.getPath()
                        };
                        float dur = audio.getDuration() / 1000f - Float.parseFloat(getEndMarker());
                        // Second command: copies from the end marker to the end of the file into
                        // part2.mp3.
                        String[] cmdsPart2 = new String[]{
                                "-i",
                                audio.getData(),
                                "-ss",
                                getEndMarker() + "",
                                "-codec",
                                "copy",
                                "-t",
                                dur + "",
                                filePart2.getPath()
                        };
                        // A list for ffmpeg's concat demuxer with one "file '<path>'" line per
                        // part; the join command reads it from Constant.PATH1/.merger1.txt.
                        String data = "";
                        data += "file '" + filePart1.getPath() + "'\n";
                        data += "file '" + filePart2.getPath() + "'\n";
                        Constant.generateNoteOnSD(getContext(), ".merger1.txt", data);
                        // "-safe 0" lets the list hold absolute paths, the streams are joined
                        // without re-encoding, and the title tag is set to the chosen name.
                        final String[] cmds = new String[]{
                                "-f",
                                "concat",
                                "-safe",
                                "0",
                                "-i",
                                Constant.PATH1 + "/.merger1.txt",
                                "-c",
                                "copy",
                                "-metadata",
                                "title=" + fileName,
                                PATH_SAVE
                        };
                        ProgressDialog progressDialog1 = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
                        progressDialog1.setMessage(getString(R.string.saving));
                        progressDialog1.setCancelable(false);
                        progressDialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog1.setMax(100);
                        // Shown at once here; each command's onStart shows it again and it stays
                        // open across the chain.
                        progressDialog1.show();
                        // Part 1, then part 2, then the join. The result keeps both parts.
                        try {
                            // The summed length is what drives the progress bar and the duration
                            // passed to setRingtones once the join succeeds.
                            fFmpeg.execute(cmdsPart1, saveHandler(PATH_SAVE, fileName, action, durPart1 + durPart2, progressDialog1, cmdsPart2, cmds));
                        } catch (FFmpegCommandAlreadyRunningException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        });
        // The dialog's views, data and listeners are set up before it is shown.
        dialogSave.initView();
        dialogSave.initData();
        dialogSave.initControl();

        // Any exception from showing the dialog is swallowed, so the save then does not start.
        try {
            dialogSave.show();

        } catch (Exception e) {

        }
    }

    /**
     * The ffmpeg handler of a save, for "cut" and "delete" alike. Each command in next runs on the
     * success of the one before (delete: part 2, then the join), and the last one's success ends
     * the save. finalDuration is the length of the result in seconds.
     */
    private FFmpegExecuteResponseHandler saveHandler(final String PATH_SAVE, final String fileName, final String action,
                                                     final float finalDuration, final ProgressDialog progressDialog,
                                                     final String[]... next) {
        return new FFmpegExecuteResponseHandler() {
            @Override
            public void onSuccess(String message) {
                // While commands remain, each success starts the next one and returns before the
                // save is finished.
                if (next.length > 0) {
                    try {
                        // The new handler gets the rest of the commands; for delete, the part 1
                        // handler carries two, the part 2 handler one, and the join handler none,
                        // so only the join's success completes the save.
                        fFmpeg.execute(next[0], saveHandler(PATH_SAVE, fileName, action, finalDuration, progressDialog, Arrays.copyOfRange(next, 1, next.length)));
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                isCut = true;
                Toast.makeText(getContext(), getString(R.string.save_audio), Toast.LENGTH_LONG).show();
                // The result's length is passed in ms; 17.5 s becomes 17500.
                MyMedia.setRingtones(getContext(), PATH_SAVE, fileName, (long) (finalDuration * 1000), action);
                Handler handler = new Handler();
                // Two seconds after success the dialog closes; the unqualified onFinish here
                // resolves to this handler's own onFinish, the innermost enclosing class that has
                // that method.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        onFinish();

                    }
                }, 2000);
                Log.e("TAG", message);
            }

            @Override
            public void onProgress(String message) {
                Log.e("TAG", message);
                try {
                    // Takes the 8 characters after "time=" in ffmpeg's progress line, for example
                    // "00:00:15" from "time=00:00:15.32". Each chained command reports time from
                    // its own start, so in delete mode the bar restarts with each part.
                    String time = message.substring(message.indexOf("time=") + 5, message.indexOf("time=") + 5 + 8);
                    double currentTime = Constant.getTimeCurent(time);
                    // currentTime is in ms and finalDuration in seconds, so
                    // the ratio is divided by 10. For example, 15000 of 30 gives 50.
                    int pro = (int) (currentTime / finalDuration / 10);

                    progressDialog.setProgress(pro);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String message) {
                Log.e("TAG", message);
                try {
                    // After a failure no later command in the chain runs; the output file is
                    // deleted only when the user taps OK.
                    new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.app_name))
                            .setMessage(getString(R.string.error_to_try))
                            .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    File file = new File(PATH_SAVE);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    progressDialog.cancel();
                } catch (Exception e) {

                }

            }

            @Override
            public void onStart() {
                // Called for each command in a chain; showing a dialog that is already open keeps
                // it open.
                progressDialog.show();
                Log.e("TAG", "onStart");
            }

            @Override
            public void onFinish() {
                // The dialog stays up while a next command runs.
                if (next.length == 0) {
                    progressDialog.cancel();
                }
                Log.e("TAG", "onFinish");

            }
        };
    }

    private void initData() {

        // The mode is still empty here, so this call matches no case; setCutOrDelete below sets
        // "cut" and sizes the seek bar and the max label again.
        setMaxAudioPreview();
        tvMax.setText(Constant.converTime(duration / 1000 + ""));
        mWaveformView.setBackgroundColor(getResources().getColor(R.color.bg_all));
        setCutOrDelete(imCut);
        // Every 500 ms this loop syncs the play icon on the UI thread. When the main player is
        // playing, it also pauses the preview, so the two never play together. Exceptions are
        // printed and the loop keeps going.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (loop) {
                    try {
                        // The UI work runs on the main thread because views and both players are
                        // touched there; the background thread only does the timing.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayer != null && mPlayer.isPlaying()) {
                                    imPlay.setImageResource(R.drawable.btn_pause);
                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        click(imPreviewPlay);
                                    }
                                    isFirst = false;
                                } else {
                                    imPlay.setImageResource(R.drawable.btn_play);
                                }
                            }
                        });
                        Thread.sleep(500);
                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }
            }
        });
        thread.start();
        // The ffmpeg binary is loaded before any save can run; its callbacks are empty, so a
        // failed load goes unnoticed, and a device the library does not support only gets a stack
        // trace.
        fFmpeg = FFmpeg.getInstance(getContext());
        try {
            fFmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Clearing the flag ends the sync thread within one 500 ms sleep; the preview player and
        // its polling task are released before the base tears down.
        loop = false;
        restartPlayPreview();
        super.onDestroy();
    }

    private void initControl() {
        // The base's rewind handling is installed before the marker watchers.
        getRewindListener();
        mStartText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A marker change makes the current preview stale, so it is stopped and the seek
                // bar is sized for the new range; both the label and the range read the marker
                // text, which holds seconds.
                restartPlayPreview();
                setMaxAudioPreview();
                tvStartTime.setText(Constant.converTime(charSequence.toString()));


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEndText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                restartPlayPreview();
                setMaxAudioPreview();
                tvEndTime.setText(Constant.converTime(charSequence.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The seek bar value is whole seconds of the preview.
        customSeekBarView.setOnValueChangedListener(seconds -> {
            // Marker text is seconds, so multiplying by 1000 gives ms; endPos is needed only for
            // the delete mapping.
            float endPos = Float.parseFloat(mEndText.getText().toString()) * 1000;
            float startPos = Float.parseFloat(mStartText.getText().toString()) * 1000;
            if (mediaPlayer != null) {
                switch (type) {
                    case "cut":
                        // In cut mode the preview starts at the start marker. For example, start
                        // 10 s and seconds = 5 seek to 15000 ms.
                        mediaPlayer.seekTo((int) (seconds * 1000 + startPos));
                        break;
                    case "delete":
                        // The seek bar skips the deleted range between start and end markers
                        if (seconds * 1000 < startPos) {
                            mediaPlayer.seekTo(seconds * 1000);
                        } else if (seconds * 1000 + (endPos - startPos) >= endPos) {
                            // When seconds*1000 >= start, this branch always applies. For example,
                            // start 10 s, end 20 s and seconds = 12 seek to 22000 ms, past the removed
                            // range.
                            mediaPlayer.seekTo((int) (seconds * 1000 + (endPos - startPos)));
                        }
                        break;
                }
                // Moving the seek bar while the preview is paused starts it again.
                if (!mediaPlayer.isPlaying()) {
                    click(imPreviewPlay);
                }
            }
        });
    }

    /**
     * Both icons are reset to white and only the chosen one is highlighted; a view that is neither
     * leaves type unchanged. The preview is then discarded and the seek bar resized, since the
     * mapping for the new mode differs.
     */
    public void setCutOrDelete(View view) {
        imCut.setColorFilter(getResources().getColor(R.color.text_white));
        imDelete.setColorFilter(getResources().getColor(R.color.text_white));
        switch (view.getId()) {
            case R.id.imCut:
                type = "cut";
                imCut.setColorFilter(getResources().getColor(R.color.txt_time_start));
                break;
            case R.id.imDelete:
                type = "delete";
                imDelete.setColorFilter(getResources().getColor(R.color.txt_time_start));
                break;
        }
        restartPlayPreview();

        setMaxAudioPreview();


    }

    /**
     * Bound by ButterKnife to the five buttons and also called directly so that one player can
     * pause the other. Any exception inside, such as from a null mPlayer, is swallowed and the
     * press does nothing.
     */
    @OnClick({R.id.imCut, R.id.imDelete, R.id.imStop, R.id.imPlay, R.id.imPreviewPlay})
    void click(View view) {
        try {
            switch (view.getId()) {
                case R.id.imCut:
                    setCutOrDelete(imCut);
                    break;
                case R.id.imDelete:
                    setCutOrDelete(imDelete);
                    break;
                case R.id.imStop:
                    // imStop resets the first-play flag and triggers the base's play button; the
                    // icon then follows mPlayer's real state, and a running preview is paused.
                    isFirst = true;
                    mPlayButton.callOnClick();
                    if (!mPlayer.isPlaying()) {
                        imPlay.setImageResource(R.drawable.btn_play);
                    } else {
                        imPlay.setImageResource(R.drawable.btn_pause);
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            click(imPreviewPlay);
                        }
                    }
                    break;
                case R.id.imPlay:
                    // The first press goes through imStop, so the base's own start path runs;
                    // after that, presses pause or resume mPlayer directly and pause the preview
                    // on resume.
                    if (isFirst) {
                        click(imStop);
                        isFirst = false;
                    } else {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                        } else {
                            mPlayer.start();

                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                click(imPreviewPlay);
                            }
                        }

                    }
                    break;
                case R.id.imPreviewPlay:
                    if (mediaPlayer == null) {
                        // The preview is built from the whole file and then positioned by
                        // creatAudioPreview for the current mode; MediaPlayer.create returns null
                        // on failure, and the resulting exception ends up in the catch below.
                        mediaPlayer = MediaPlayer.create(getActivity(), Uri.parse(path));
                        creatAudioPreview();
                        mediaPlayer.start();
                        imPreviewPlay.setImageResource(R.drawable.ic_pause_black);

                        // Any old polling task is cancelled so only one task moves the seek bar.
                        if (updateSeerBar != null) {
                            updateSeerBar.cancel(true);
                        }
                        updateSeerBar = new UpdateSeerBar();
                        // The task loops until cancelled, so it runs on the thread pool rather
                        // than the default serial executor, which it would otherwise hold for
                        // other AsyncTasks.
                        updateSeerBar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // Going through click(imPlay) pauses the main player, so the two never
                        // play together.
                        if (mPlayer.isPlaying()) {
                            click(imPlay);
                        }
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            imPreviewPlay.setImageResource(R.drawable.ic_play_black);
                        } else {
                            mediaPlayer.start();
                            imPreviewPlay.setImageResource(R.drawable.ic_pause_black);
                            if (mPlayer.isPlaying()) {
                                click(imPlay);
                            }
                        }
                    }
                    break;

            }
        } catch (Exception e) {

        }
    }

    /**
     * Safe to call with no preview running: the icon and seek bar are reset, the player is
     * released and set to null, and the polling task is cancelled.
     */
    public void restartPlayPreview() {
        imPreviewPlay.setImageResource(R.drawable.ic_play_black);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        customSeekBarView.setValue(0);
        if (updateSeerBar != null) {
            updateSeerBar.cancel(true);
        }
    }

    /**
     * In cut mode the preview begins at the start marker in ms; in delete mode the kept audio
     * begins at the file's start, so the preview seeks to 0.
     */
    public void creatAudioPreview() {
        switch (type) {
            case "cut":
                float startPos = Float.parseFloat(mStartText.getText().toString()) * 1000;
                float endPos = Float.parseFloat(mEndText.getText().toString());
                mediaPlayer.seekTo((int) (startPos));
                break;
            case "delete":
                mediaPlayer.seekTo(0);
                break;
        }
    }

    /**
     * Sizes the preview seek bar in whole seconds and shows the preview length. If the marker text
     * does not parse, the range falls back to 0 through the full duration.
     */
    public void setMaxAudioPreview() {
        float startPos = 0;
        float endPos = duration;
        try {
            startPos = Float.parseFloat(mStartText.getText().toString()) * 1000;
            endPos = Float.parseFloat(mEndText.getText().toString()) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (type) {
            case "cut":
                // For example, start 10 and end 25.9 give 15900 ms; the cast applies before the
                // division, so the seek bar max is 15 while the label shows 15.9.
                maxCut = endPos - startPos;
                customSeekBarView.setMax((int) maxCut / 1000);
                customSeekBarView.setMin(0);
                tvMax.setText(Constant.converTime(maxCut / 1000 + ""));
                break;
            case "delete":
                // The kept length is the part before the start plus the tail after the end, with a
                // tail past the file clamped to 0. A 125900 ms file with start 10 and end 20 gives
                // 10000 + 105900 = 115900, so the seek bar max is 115.
                float max = duration - endPos;
                max = max < 0 ? 0 : max;
                max = startPos + max;
                customSeekBarView.setMax((int) max / 1000);
                customSeekBarView.setMin(0);


                tvMax.setText(Constant.converTime(max / 1000 + ""));
                break;
        }


    }

    @Override
    public int getmStartPos() {
        return mStartPos;
    }

    @Override
    public int getmEndPos() {
        return mEndPos;
    }

    /**
     * Once a second it asks the UI thread to sync the seek bar with the preview. cancel(true)
     * interrupts the sleep; that is printed, then isCancelled ends the loop.
     */
    public class UpdateSeerBar extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            while (!isCancelled()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            float startPos = Float.parseFloat(mStartText.getText().toString()) * 1000;
            float endPos = Float.parseFloat(mEndText.getText().toString()) * 1000;
            if (mediaPlayer != null) {
                switch (type) {
                    case "cut":
                        // Within 300 ms of the end marker the cut preview is over, so it is reset;
                        // otherwise the seek bar shows the seconds played since the start marker.
                        if (endPos - mediaPlayer.getCurrentPosition() < 300) {
                            restartPlayPreview();
                        } else {
                            customSeekBarView.setValue((int) (mediaPlayer.getCurrentPosition() - startPos) / 1000);
                        }
                        break;
                    case "delete":
                        // In delete mode the preview is reset near the end of the file. Before the
                        // start marker, the bar shows the position as is; inside the removed
                        // range, playback jumps to the end marker; after it, the removed length is
                        // subtracted, so start 10000, end 20000 and position 25000 show 15.
                        if (duration - mediaPlayer.getCurrentPosition() < 300) {
                            restartPlayPreview();
                        } else if (mediaPlayer.getCurrentPosition() < startPos) {
                            customSeekBarView.setValue(mediaPlayer.getCurrentPosition() / 1000);
                        } else if (mediaPlayer.getCurrentPosition() < endPos) {
                            mediaPlayer.seekTo((int) endPos);
                        } else {
                            customSeekBarView.setValue((int) ((mediaPlayer.getCurrentPosition() - (endPos - startPos)) / 1000));
                        }
                        break;
                }
            }
        }
    }


    /**
     * The markers are the base's start and end text fields, holding seconds as decimal text that
     * callers parse with Float.parseFloat.
     */
    public String getStartMarker() {
        return mStartText.getText().toString();
    }

    public String getEndMarker() {
        return mEndText.getText().toString();
    }

    /**
     * The formatted labels that the marker watchers fill in through Constant.converTime.
     */
    public String getStartTimeText() {
        return tvStartTime.getText().toString();
    }

    public String getEndTimeText() {
        return tvEndTime.getText().toString();
    }

    public int getMaxPos() {
        return mMaxPos;
    }

    /**
     * The base loads the waveform from this path.
     */
    @Override
    protected String getFileName() {
        return path;
    }
}
