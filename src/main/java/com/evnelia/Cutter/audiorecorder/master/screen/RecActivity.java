/*
 * Drives one MediaRecorder through start, optional pause and resume, and stop. The Chronometer
 * serves as both the on-screen clock and the source of the recording's length. A take must be
 * stopped before it can be saved: stopping sets durationRecord, saving requires it, and starting
 * again resets it. Saving hands the fixed temp file to ffmpeg for mp3 or to Constant.mergerFile
 * for m4a. It then inserts the result into the media store and posts Constant.SAVE_AUDIO on the
 * default EventBus.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.model.MyMedia;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.FfmpegCallBack;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;
import com.evnelia.Cutter.audiorecorder.master.utils.view.dialog.DialogSave;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * Records the microphone (AAC in MPEG-4) to a temp file, then saves it under Constant.PATH as mp3
 * (through ffmpeg) or m4a (the recording as it is).
 */
public class RecActivity extends AppCompatActivity {

    /**
     * The request code that onRequestPermissionsResult matches.
     */
    private static final int REQUEST_RECORD_AUDIO = 2;

    @BindView(R.id.imbStartRec)
    ImageButton imbStartRec;
    @BindView(R.id.chromTime)
    Chronometer tvTimeRec;
    @BindView(R.id.imbStopRec)
    ImageButton imbStopRec;
    @BindView(R.id.imSave)
    ImageView imvSave;
    @BindView(R.id.imBack)
    ImageView imBack;
    @BindView(R.id.rdoGroupFormat)
    RadioGroup radioGroupFormat;
    @BindView(R.id.imbPause)
    ImageButton imbPause;

    /**
     * Every take writes this same file, so a new start overwrites the previous take if it was not
     * saved.
     */
    private final String recordPath = Constant.PATH1 + "/record.m4a";
    // Null while nothing is recording.
    private MediaRecorder mediaRecorder;
    /**
     * Only meaningful while mediaRecorder is non-null; stopRecord sets it back to false.
     */
    private boolean isPause = false;
    // Chronometer time kept while paused (base minus now, so negative).
    private long timeWhenPause = 0;
    // Length of the last finished recording in ms; 0 until a recording is stopped.
    private long durationRecord = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec);
        ButterKnife.bind(this);
        // MediaRecorder can pause only from API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            imbPause.setVisibility(View.GONE);
    }

    @OnClick({R.id.imbStartRec, R.id.imbStopRec, R.id.imSave, R.id.imBack, R.id.imbPause})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbStartRec:
                // Without the permission, the system prompt is shown. Recording then starts from
                // onRequestPermissionsResult if the user grants it, and nothing happens if they
                // refuse.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                } else {
                    startRecord();
                }
                break;
            case R.id.imbPause:
                pauseRecord();
                break;
            case R.id.imbStopRec:
                stopRecord();
                break;
            case R.id.imSave:
                // 0 means no stopped take since the last start, or the last stop failed.
                if (durationRecord == 0) {
                    Toast.makeText(this, getString(R.string.rec_nothing_to_save), Toast.LENGTH_SHORT).show();
                    return;
                }
                showDialogSave();
                break;
            case R.id.imBack:
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since a single permission was requested.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startRecord();
    }

    private void startRecord() {
        // A start tap while a recording is running is ignored.
        if (mediaRecorder != null)
            return;
        // The folder must exist before prepare can open the output file.
        new File(Constant.PATH1).mkdirs();
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then format, then encoder and output file, all
        // before prepare. Otherwise the calls throw IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(recordPath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Releasing frees the microphone, and the null lets a later tap try again.
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(this, getString(R.string.error_to_try), Toast.LENGTH_SHORT).show();
            return;
        }
        // A new recording replaces the file, so the last one can no longer be saved.
        durationRecord = 0;
        // Setting the base to now makes the chronometer show 00:00.
        tvTimeRec.setBase(SystemClock.elapsedRealtime());
        tvTimeRec.start();
    }

    private void pauseRecord() {
        if (mediaRecorder == null)
            return;
        if (isPause) {
            mediaRecorder.resume();
            // Shifts the base back by the time already recorded. For example, timeWhenPause of
            // -65000 puts the base 65 s before now, so the clock resumes at 01:05.
            tvTimeRec.setBase(SystemClock.elapsedRealtime() + timeWhenPause);
            tvTimeRec.start();
        } else {
            mediaRecorder.pause();
            // For example, with base 1000 and now 66000 this gives -65000, which is 65 s recorded
            // so far.
            timeWhenPause = tvTimeRec.getBase() - SystemClock.elapsedRealtime();
            tvTimeRec.stop();
        }
        isPause = !isPause;
    }

    private void stopRecord() {
        if (mediaRecorder == null)
            return;
        // If paused, the length is -timeWhenPause, for example 65000 ms. If running, it is now
        // minus base. Either way, paused time is left out because resume moved the base forward.
        long duration = isPause ? -timeWhenPause : SystemClock.elapsedRealtime() - tvTimeRec.getBase();
        tvTimeRec.stop();
        try {
            mediaRecorder.stop();
            // The max with 1 keeps a stopped take from reading as "nothing to save" even if its
            // length comes out as 0.
            durationRecord = Math.max(duration, 1);
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the file is then unusable.
            e.printStackTrace();
            new File(recordPath).delete();
        }
        mediaRecorder.release();
        mediaRecorder = null;
        // Reset so the next take starts unpaused.
        isPause = false;
    }

    /**
     * Asks for a name and a "set as" target, then writes PATH/name.mp3 or PATH/name.m4a as the
     * radio group says.
     */
    private void showDialogSave() {
        DialogSave dialogSave = DialogSave.newInstance(this, "save audio", new DialogSave.OnResult() {
            @Override
            public void save(final String name, final String setAs) {
                // Copied now, so a new take started before ffmpeg finishes cannot change the
                // length that gets saved.
                final long duration = durationRecord;
                if (radioGroupFormat.getCheckedRadioButtonId() == R.id.rdoM4a) {
                    // The dialog checks only name.mp3; an M4A of that name is not overwritten.
                    if (!Constant.isFileNameFree(name + ".m4a")) {
                        Toast.makeText(RecActivity.this, getString(R.string.file_name_exist), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String out = Constant.PATH + "/" + name + ".m4a";
                    // Gives mergerFile a one-item list holding the temp file, with out as the
                    // target.
                    Constant.mergerFile(out, new ArrayList<>(Collections.singletonList(recordPath)));
                    saved(out, name, duration, setAs);
                    return;
                }
                final String out = Constant.PATH + "/" + name + ".mp3";
                // -y overwrites any file at out, and -q:a 2 selects a high LAME variable-bitrate
                // quality.
                String[] command = new String[]{"-y", "-i", recordPath, "-c:a", "libmp3lame", "-q:a", "2", out};
                try {
                    FFmpeg.getInstance(RecActivity.this).execute(command, new FfmpegCallBack() {
                        @Override
                        public void onSuccess(String message) {
                            saved(out, name, duration, setAs);
                        }

                        @Override
                        public void onFailure(String message) {
                            Log.e("TAG", message);
                            Toast.makeText(RecActivity.this, getString(R.string.error_to_try), Toast.LENGTH_SHORT).show();
                            // Removes any partial output ffmpeg may have left.
                            new File(out).delete();
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    // If another ffmpeg command is running, only the stack trace is printed. No
                    // file is written and no toast is shown.
                    e.printStackTrace();
                }
            }
        });
        // These setup calls are made here, in this order, before show.
        dialogSave.initView();
        dialogSave.initData();
        dialogSave.initControl();
        dialogSave.show();
    }

    private void saved(String path, String name, long duration, String setAs) {
        // Inserts the file into the media store with the take's length. Depending on setAs, it can
        // also become the default ringtone, alarm or notification sound.
        MyMedia.setRingtones(this, path, name, duration, setAs);
        Toast.makeText(this, getString(R.string.save_audio), Toast.LENGTH_SHORT).show();
        // The constant itself is posted as the event.
        EventBus.getDefault().post(Constant.SAVE_AUDIO);
    }

    @Override
    protected void onDestroy() {
        // Leaving while recording frees the microphone.
        stopRecord();
        super.onDestroy();
    }
}
