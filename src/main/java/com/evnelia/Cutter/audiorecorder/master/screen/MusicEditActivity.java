/*
 * Lets the user save part of one audio file as a new mp3, either only the range between the start
 * and end markers ("cut") or the whole file without that range ("delete"), by running ffmpeg
 * commands through the libffmpeg wrapper. The waveform fragment holds the markers, the mode and
 * the maximum position. onClick checks them, showDialogSave asks for a file name and builds the
 * commands, and saveHandler runs them one after another, moves the progress bar and finishes the
 * screen on success. A successful save sets isCut, which onDestroy reads before it removes the
 * temporary part files of a delete.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.fragment.CustomWaveformFragment;
import com.evnelia.Cutter.audiorecorder.master.model.Audios;
import com.evnelia.Cutter.audiorecorder.master.model.MyMedia;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;
import com.evnelia.Cutter.audiorecorder.master.utils.SharePrefUtils;
import com.evnelia.Cutter.audiorecorder.master.utils.view.dialog.DialogSave;
import com.evnelia.Cutter.audiorecorder.master.utils.view.dialog.DialogShowRate;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class MusicEditActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView imBack, imSave;
    /**
     * The audio being edited. Its duration and data path feed both the waveform fragment and every
     * ffmpeg command.
     */
    private Audios audio;
    private TextView tvTitle;
    private FFmpeg fFmpeg;
    /**
     * Set only by the final ffmpeg success of a save chain and never cleared, so onDestroy can
     * tell whether anything was written.
     */
    private boolean isCut = false;


    /**
     * Source of the start and end positions, the marker strings, the mode ("cut" or "delete") and
     * the maximum position that the save checks and commands read.
     */
    private CustomWaveformFragment customWaveformFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_cutter);
        // Read before initView, which hands its duration and path to a new fragment, and before
        // initData, which shows its title; the three init steps must keep this order.
        audio = (Audios) getIntent().getExtras().getSerializable("put edit audio");

        /**
         * View
         * */
        initView();
        /**
         * Data
         * */
        initData();
        /**
         * Control
         * */
        iniControl();


        // The rate dialog opens on entry only while SHARED_SAVE_RATE is still false and the random
        // index comes out as 2. showDialogRate then also needs IS_SHOW_FEEDBACK in MY_FILE_DATA to
        // be false.
        boolean showRate = SharePrefUtils.getBoolean("SHARED_SAVE_RATE", false);
        int randomValue = SharePrefUtils.getRandomIndex(0, 3);
        if (!showRate && randomValue == 2)
            showDialogRate();
    }

    private void initData() {
        tvTitle.setSelected(true);
        tvTitle.setText(audio.getTitle().toString());
        // The same FFmpeg instance runs every save command later on.
        fFmpeg = FFmpeg.getInstance(this);
        try {
            // The load callbacks are empty, so a failed load is not recorded and a later save
            // still calls execute. On an unsupported device only the stack trace is printed.
            fFmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }


    }

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        imSave = findViewById(R.id.imSave);
        imBack = findViewById(R.id.imBack);

        // The fragment is given the duration and file path directly. Its marker positions and type
        // are read back when saving. A screen built again from its saved state keeps its own.
        customWaveformFragment = (CustomWaveformFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (customWaveformFragment == null) {
            customWaveformFragment = new CustomWaveformFragment(audio.getDuration(), audio.getData(), this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, customWaveformFragment).commit();
        }
    }

    private void iniControl() {
        imSave.setOnClickListener(this);
        imBack.setOnClickListener(this);
    }

    private void showDialogRate() {

        SharedPreferences preferences = getSharedPreferences("MY_FILE_DATA", MODE_PRIVATE);
        final boolean showRate = preferences.getBoolean("IS_SHOW_FEEDBACK", false);
        if (showRate == false) {
            DialogShowRate dialogShowRate = new DialogShowRate(this);
            dialogShowRate.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imBack:
                // This button closes the screen directly, skipping the rate check that
                // onBackPressed makes.
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case R.id.imSave:

                // Equal start and end positions mean an empty selection, so an info dialog is
                // shown and nothing is saved.
                if (customWaveformFragment.getmStartPos() == customWaveformFragment.getmEndPos()) {
                    new AlertDialog.Builder(MusicEditActivity.this)
                            .setTitle(getString(R.string.app_name))
                            .setMessage(getString(R.string.can_not_save))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                    return;
                } else {
                    // In delete mode a range that starts at 0 or ends at the maximum position is
                    // refused, so the kept audio always has a piece on both sides of the range.
                    if ((customWaveformFragment.getType() == "delete") &&
                            (customWaveformFragment.getmStartPos() == 0 || customWaveformFragment.getmEndPos() == customWaveformFragment.getMaxPos())) {
                        new AlertDialog.Builder(MusicEditActivity.this)
                                .setTitle(getString(R.string.app_name))
                                .setMessage(getString(R.string.can_not_save_delete))
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                        return;
                    }
                }

                showDialogSave();
                break;
        }

    }

    /**
     * The dialog returns the chosen name and a setAs value. Both pass unchanged to saveHandler
     * and, once the chain succeeds, to MyMedia.setRingtones.
     */
    public void showDialogSave() {
        DialogSave dialogSave = DialogSave.newInstance(this, "save audio", new DialogSave.OnResult() {
            @Override
            public void save(final String filename, final String setAs) {
                // Output goes to Constant.PATH as the chosen name plus ".mp3". If a save fails,
                // pressing OK on the error dialog deletes this file.
                final String path = Constant.PATH + "/" + filename + ".mp3";
                final ProgressDialog progressDialog;

                // Length of the saved result in seconds. saveHandler uses it both for the progress
                // ratio and for the length given to MyMedia.setRingtones.
                final float timeCut;
                switch (customWaveformFragment.getType()) {
                    // The markers are decimal strings in seconds, as ffmpeg's -ss takes them. For
                    // example, start "8" and end "25.5" give timeCut 17.5, so ffmpeg copies 17.5 s
                    // starting at 8 s.
                    case "cut":
                        /**
                         * tính toán xem đoạn mình cắt dài bao nhiêu để thêm vào commnad
                         * */
                        timeCut = (Float.parseFloat(customWaveformFragment.getEndMarker())) - (Float.parseFloat(customWaveformFragment.getStartMarker()));
                        // Only configured here, not shown: the handler's onStart shows it when
                        // ffmpeg begins.
                        progressDialog = new ProgressDialog(MusicEditActivity.this, R.style.MyAlertDialogStyle);
                        progressDialog.setMessage(getString(R.string.saving));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);
                        progressDialog.setCancelable(false);

                        /**
                         * -i path
                         * -ss second (position so start)
                         * -c copy (coppy audio)
                         * -t second (totat length want cut)
                         * */

                        final String[] commandCut = new String[]{"-i", audio.getData(), "-ss", customWaveformFragment.getStartMarker(), "-c", "copy", "-t", (timeCut + ""), path};

                        // execute throws when another command is already running. The exception is
                        // only printed and no dialog appears.
                        try {
                            fFmpeg.execute(commandCut, saveHandler(path, filename, setAs, timeCut, progressDialog));
                        } catch (FFmpegCommandAlreadyRunningException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Delete copies the audio before the range and the audio after it into two
                    // temporary files, then joins them with ffmpeg's concat demuxer into the
                    // output.
                    case "delete":
                        // Every delete reuses these fixed names in Constant.PATH1, so any
                        // leftovers from an earlier run are removed before ffmpeg writes them
                        // again.
                        File outputMerger1 = new File(Constant.PATH1 + "/part1.mp3");
                        File outputMerger2 = new File(Constant.PATH1 + "/part2.mp3");

                        if (outputMerger1.exists())
                            outputMerger1.delete();
                        if (outputMerger2.exists())
                            outputMerger2.delete();


                        // The duration is divided by 1000 to match the markers. For example, 60000
                        // gives 60.0, and with start 10 and end 30 the result is 60 - (30 - 10) =
                        // 40 s long.
                        float durationEdit = audio.getDuration() / 1000f;
                        float endMarker = Float.parseFloat(customWaveformFragment.getEndMarker());
                        float startMarker = Float.parseFloat(customWaveformFragment.getStartMarker());

                        /**
                         * -i path
                         * -ss second (position so start)
                         * -codec coppy (coppy audio)
                         * -t second (tom len luon thang do cat)
                         * */
                        final String[] command1 = {"-i", audio.getData(), "-ss", "0", "-codec", "copy", "-t", customWaveformFragment.getStartMarker() + "", outputMerger1.getPath()};
                        // The second half starts at the end marker. For example, a 60 s track with
                        // the end at 30 gives -t 30.
                        final String[] command2 = {"-i", audio.getData(), "-ss", customWaveformFragment.getEndMarker(), "-codec", "copy", "-t", (durationEdit - endMarker) + "", outputMerger2.getPath()};


                        /**
                         * -f concat (xac dinh dang cat vs input la file)
                         *  -safe 0 (bat buoc phai co)
                         * i path list file (input cac file can merge)
                         * -c copy (bo qua ma hoa)
                         * */
                        String content = "file '" + outputMerger1.getPath() + "'\n";
                        content += "file '" + outputMerger2.getPath() + "'\n";
                        // command3 reads its list from Constant.PATH1/.merger1.txt, so this note
                        // has to be written at that path before the chain reaches the join.
                        Constant.generateNoteOnSD(MusicEditActivity.this, ".merger1.txt", content);
                        // Only the delete output gets a title tag, set to the chosen file name.
                        final String[] command3 = {"-f", "concat", "-safe", "0", "-i", Constant.PATH1 + "/" + ".merger1.txt", "-c", "copy", "-metadata", "title=" + filename, path};

                        // Shown right away here, and then shown again by onStart at each of the
                        // three commands.
                        progressDialog = new ProgressDialog(MusicEditActivity.this, R.style.MyAlertDialogStyle);
                        progressDialog.setMessage(getString(R.string.saving));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // Part 1, then part 2, then the join. The result keeps the whole minus
                        // the deleted range.
                        try {
                            // command2 and command3 travel as the handler's next list. The length
                            // passed is the kept length, 40 s in the example above.
                            fFmpeg.execute(command1, saveHandler(path, filename, setAs, durationEdit - (endMarker - startMarker), progressDialog, command2, command3));
                        } catch (FFmpegCommandAlreadyRunningException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        });
        // The three init calls must run before show. An exception thrown by show is only printed.
        dialogSave.initView();
        dialogSave.initData();
        dialogSave.initControl();
        try {
            dialogSave.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The ffmpeg handler of a save, for "cut" and "delete" alike. Each command in next runs on the
     * success of the one before (delete: part 2, then the join), and the last one's success ends
     * the save. timeCut is the length of the result in seconds.
     */
    private FFmpegExecuteResponseHandler saveHandler(final String path, final String filename, final String setAs,
                                                     final float timeCut, final ProgressDialog progressDialog,
                                                     final String[]... next) {
        // Each call builds a fresh handler for one step of the chain. The recursion in onSuccess
        // passes the same path, name, length and dialog along.
        return new FFmpegExecuteResponseHandler() {
            @Override
            public void onSuccess(String message) {
                // While commands remain, the first one starts with a handler that gets the rest. A
                // delete chain therefore goes through next lengths 2, 1 and 0, and a cut starts at
                // 0.
                if (next.length > 0) {
                    try {
                        fFmpeg.execute(next[0], saveHandler(path, filename, setAs, timeCut, progressDialog, Arrays.copyOfRange(next, 1, next.length)));
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Only the success of the last command in the chain gets here.
                isCut = true;
                Toast.makeText(MusicEditActivity.this, getString(R.string.save_audio), Toast.LENGTH_LONG).show();
                // The length is passed in milliseconds: 17.5 s becomes 17500.
                MyMedia.setRingtones(MusicEditActivity.this, path, filename, (long) (timeCut * 1000.0F), setAs);
                // The toast shows at once. After 2000 ms the dialog closes and the screen
                // finishes, which leads to onDestroy and its refresh events.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        finish();
                    }
                }, 2000L);
                Log.e("TAG", message);
            }

            @Override
            public void onProgress(String message) {
                Log.e("TAG", message);
                double timeCurrent;
                try {
                    // ffmpeg reports progress as "time=HH:MM:SS"
                    int index = message.indexOf("time=") + 5;
                    // A message that can't be cut or parsed lands in the catch and leaves the bar
                    // where it was.
                    timeCurrent = Constant.getTimeCurent(message.substring(index, index + 8));
                } catch (Exception e) {
                    return;
                }
                // For example, 8750 ms done of a 17.5 s cut gives 50.
                int progress = (int) (timeCurrent / timeCut / 10.0);
                try {
                    // Any error from setting the progress is swallowed.
                    progressDialog.setProgress(progress);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String message) {
                Log.e("TAG", message);
                try {
                    // OK removes any partial output file at path before dismissing. Errors while
                    // building the dialog are only printed.
                    new AlertDialog.Builder(MusicEditActivity.this)
                            .setTitle(getString(R.string.app_name))
                            .setMessage(getString(R.string.error_to_try))
                            .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    File output = new File(path);
                                    if (output.exists())
                                        output.delete();
                                    dialog.dismiss();
                                }
                            }).show();
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                // This runs for every command in the chain, so a delete shows its already open
                // dialog again at each step.
                progressDialog.show();
                Log.e("TAG", "onStart");
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the dialog
                // is cancelled either way, once no command is left to run.
                if (next.length == 0)
                    progressDialog.cancel();
                Log.e("TAG", "onFinish");
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Refresh events are posted only after a successful save.
        if (isCut) {
            // These two strings go out as events on the default bus to every registered
            // subscriber.
            EventBus.getDefault().post("save audio");
            EventBus.getDefault().post("update list music cutter");

        }
        // The fragment's restartPlayPreview runs on every destroy, whether or not anything was
        // saved.
        customWaveformFragment.restartPlayPreview();
        // The delete temporaries are removed here as well, so they are gone once the screen is.
        File output1 = new File(Constant.PATH1 + "/part1.mp3");
        File output2 = new File(Constant.PATH1 + "/part2.mp3");
        if (output1.exists())
            output1.delete();
        if (output2.exists())
            output2.delete();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // While IS_SHOW_FEEDBACK in MY_FILE_DATA is false, the rate dialog opens instead of
        // leaving. Only once it is true does back close the screen with the slide animation.
        SharedPreferences preferences = getSharedPreferences("MY_FILE_DATA", MODE_PRIVATE);
        final boolean showRate = preferences.getBoolean("IS_SHOW_FEEDBACK", false);
        if (showRate == false) {
            DialogShowRate dialogShowRate = new DialogShowRate(this);
            dialogShowRate.show();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }
}
