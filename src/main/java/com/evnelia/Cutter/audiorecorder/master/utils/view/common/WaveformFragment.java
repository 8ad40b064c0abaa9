package com.evnelia.Cutter.audiorecorder.master.utils.view.common;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.listener.FfmpegCallBack;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Locale;

/**
 * Shows the loudness of getFileName() over time with a start and an end marker the user drags,
 * the picked range in seconds in mStartText/mEndText, and plays that range with mPlayer.
 * <p>
 * A marker position is one level column, and one column is 1/100 s of audio (80 samples of the
 * 8 kHz decode), so seconds = position / 100 and mMaxPos is the file's length in 1/100 s; the
 * whole file is squeezed into the view's width.
 */
public abstract class WaveformFragment extends Fragment {
    private static final int COLUMNS_PER_SECOND = 100;
    private static final int SAMPLE_RATE = 8000;
    private static final int SKIP_MS = 5000;

    /**
     * The loudest sample of each column; null until the file is decoded.
     */
    protected int[] mSoundFile;
    protected ProgressDialog mProgressDialog;
    /**
     * Scroll offset of the waveform. The whole file fits the view, so it stays 0.
     */
    protected int mOffsetGoal;
    protected TextView mStartText;
    protected TextView mEndText;
    protected WaveformView mWaveformView;
    protected MediaPlayer mPlayer;
    protected View mPlayButton;
    protected int mStartPos;
    protected int mEndPos;
    protected int mMaxPos;
    private View mRewindButton;
    private View mFfwdButton;
    private boolean mTouchStart;
    private Handler mHandler = new Handler();
    /**
     * From the first play on, this stops the player at the end marker, ready to play the range
     * again (the subclass may also start mPlayer itself).
     */
    private Runnable mCheckEnd = new Runnable() {
        @Override
        public void run() {
            if (mPlayer.isPlaying() && mPlayer.getCurrentPosition() >= toMillis(mEndPos)) {
                mPlayer.pause();
                mPlayer.seekTo(toMillis(mStartPos));
            }
            mHandler.postDelayed(this, 100);
        }
    };

    protected abstract String getFileName();

    protected void loadGui(View view) {
        mWaveformView = view.findViewById(R.id.waveform);
        mStartText = view.findViewById(R.id.starttext);
        mEndText = view.findViewById(R.id.endtext);
        mPlayButton = view.findViewById(R.id.play);
        mRewindButton = view.findViewById(R.id.rew);
        mFfwdButton = view.findViewById(R.id.ffwd);

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer == null) {
                    mPlayer = MediaPlayer.create(getActivity(), Uri.parse(getFileName()));
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.seekTo(toMillis(mStartPos));
                    mPlayer.start();
                    mHandler.removeCallbacks(mCheckEnd);
                    mHandler.post(mCheckEnd);
                }
            }
        });
        mWaveformView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int pos = Math.round(event.getX() * mMaxPos / view.getWidth());
                pos = Math.max(0, Math.min(mMaxPos, pos));
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The nearer marker follows the finger; left of both it is the start.
                        mTouchStart = pos < mStartPos || pos - mStartPos < mEndPos - pos;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mTouchStart) {
                            mStartPos = Math.min(pos, mEndPos);
                        } else {
                            mEndPos = Math.max(pos, mStartPos);
                        }
                        updateDisplay();
                        break;
                }
                return true;
            }
        });
        updateDisplay();
    }

    /**
     * Decodes the file with ffmpeg to 8 kHz mono 16-bit PCM, then reads the levels off the UI
     * thread. The dialog shows meanwhile; at the end the markers take the whole file.
     */
    protected void loadFromFile() {
        mProgressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new File(Constant.PATH1).mkdirs();
        final File pcm = new File(Constant.PATH1, ".wave.pcm");
        String[] command = {"-y", "-i", getFileName(), "-f", "s16le", "-ac", "1", "-ar", SAMPLE_RATE + "", pcm.getPath()};
        try {
            FFmpeg.getInstance(getContext()).execute(command, new FfmpegCallBack() {
                @Override
                public void onSuccess(String message) {
                    new AsyncTask<Void, Void, int[]>() {
                        @Override
                        protected int[] doInBackground(Void... voids) {
                            try {
                                return readLevels(pcm);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return new int[0];
                            }
                        }

                        @Override
                        protected void onPostExecute(int[] levels) {
                            mSoundFile = levels;
                            mMaxPos = levels.length;
                            resetCuter();
                            updateDisplay();
                            mProgressDialog.dismiss();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                @Override
                public void onFailure(String message) {
                    Log.e("TAG", message);
                    mProgressDialog.dismiss();
                    Toast.makeText(getContext(), getString(R.string.error_to_try), Toast.LENGTH_LONG).show();
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            mProgressDialog.dismiss();
        }
    }

    /**
     * The PCM is deleted once read.
     */
    private static int[] readLevels(File pcm) throws IOException {
        byte[] bytes = new byte[(int) pcm.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(pcm));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        pcm.delete();
        ShortBuffer samples = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int perColumn = SAMPLE_RATE / COLUMNS_PER_SECOND;
        int[] levels = new int[(samples.remaining() + perColumn - 1) / perColumn];
        for (int i = 0; samples.hasRemaining(); i++) {
            levels[i / perColumn] = Math.max(levels[i / perColumn], Math.abs(samples.get()));
        }
        return levels;
    }

    protected void updateDisplay() {
        mWaveformView.setData(mSoundFile, mStartPos, mEndPos);
        mStartText.setText(String.format(Locale.US, "%.2f", mStartPos / (double) COLUMNS_PER_SECOND));
        mEndText.setText(String.format(Locale.US, "%.2f", mEndPos / (double) COLUMNS_PER_SECOND));
    }

    protected void resetCuter() {
        mStartPos = 0;
        mEndPos = mMaxPos;
    }

    /**
     * Rewind and forward move the play position 5 s, staying within the range.
     */
    protected void getRewindListener() {
        mRewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBy(-SKIP_MS);
            }
        });
        mFfwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBy(SKIP_MS);
            }
        });
    }

    private void seekBy(int millis) {
        if (mPlayer != null) {
            int position = mPlayer.getCurrentPosition() + millis;
            mPlayer.seekTo(Math.max(toMillis(mStartPos), Math.min(toMillis(mEndPos), position)));
        }
    }

    private static int toMillis(int pos) {
        return pos * 1000 / COLUMNS_PER_SECOND;
    }

    public int getmStartPos() {
        return mStartPos;
    }

    public int getmEndPos() {
        return mEndPos;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheckEnd);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }
}
