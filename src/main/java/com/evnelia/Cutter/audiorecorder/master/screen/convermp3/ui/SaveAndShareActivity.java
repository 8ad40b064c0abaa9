/*
 * Shows a finished video or music file, lets the user play it with a seek bar, and offers share,
 * more-apps and rate actions. initView reads the intent's "type" extra once, and that choice
 * drives every later branch: VIDEO uses the VideoView with a thumbnail cover, while other types
 * use a prepared MediaPlayer with an image. Starting playback posts a Runnable from updateSeekBar
 * on the shared handler, and it re-posts itself every 50 ms while playback runs; each stop path
 * clears the handler's queue to end that loop. mIsPlaying drives the play/stop toggle, and the
 * seek bar works in percent of mDuration, which is in milliseconds.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.BaseActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.MainActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.ScreenUtil;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.ShareAppUtils;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.SharePreferencesUtils;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils.VideoToMp3;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

import java.io.File;

public class SaveAndShareActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * These values are compared with the intent's "type" extra; initView treats anything other
     * than VIDEO as music, while later methods check each value explicitly.
     */
    private static final String VIDEO = "VIDEO";
    private static final String MP3 = "MP3";

    private ImageView mImgBack;
    private LinearLayout mLnSaveBack;
    private ImageView mImgPlay;
    private ImageView mImgMp3;
    private LinearLayout mLlShareNow, mLlMoreApps, mLlRateUs;
    private RelativeLayout mRlContainer;
    private VideoView mVideoView;
    private SeekBar mSeekBar;
    private TextView mTvTimeControl, mTvAddressSave, mTvDuration;
    private VideoToMp3 mVideoToMp3;
    /**
     * Total length in milliseconds, taken from the Video object or from the "duration" extra (0
     * when absent); it is divided by 1000 for second-based text and multiplied by a 0..1 fraction
     * for seeking.
     */
    private int mDuration;
    private MediaPlayer mMusicPreview;
    /**
     * Set by the play and stop helpers and read by the container click to choose between starting
     * and stopping; releaseMusicPreview also reads it to decide whether stop() is needed.
     */
    private boolean mIsPlaying = false;
    private Handler handler;
    private Video mVideo;
    private String mType;
    private String pathMusic;
    private boolean mAfterMakingVideo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_save_and_share;
    }

    @Override
    protected void initView() {
        mImgBack = findViewById(R.id.iv_save_back);
        mLnSaveBack = findViewById(R.id.ln_save_back);
        mImgPlay = findViewById(R.id.imgPlay);
        mImgMp3 = findViewById(R.id.imgMp3);
        mRlContainer = findViewById(R.id.rlContainerVideo);
        mVideoView = findViewById(R.id.videoView);
        mTvTimeControl = findViewById(R.id.tvTimeControl);
        mTvAddressSave = findViewById(R.id.tvAddressSave);
        mLlShareNow = findViewById(R.id.llShareNow);
        mLlMoreApps = findViewById(R.id.llMoreApps);
        mLlRateUs = findViewById(R.id.llRateUs);
        mSeekBar = findViewById(R.id.seekBar);
        mTvDuration = findViewById(R.id.tvDuration);

        // The intent must carry a "type" extra, since this value is dereferenced here and in most
        // later methods.
        mType = getIntent().getStringExtra("type");
        Bundle bundle = getIntent().getExtras();

        if (mType.equals(VIDEO)) {
            mVideo = bundle.getParcelable("video");
            mDuration = mVideo.getDuration();
            mTvAddressSave.setText(String.format(getString(R.string.text_save_to), mVideo.getPath()));
            reloadMedia(mVideo.getPath());
        } else {
            pathMusic = bundle.getString("music");
            mDuration = bundle.getInt("duration", 0);
            mTvAddressSave.setText(String.format(getString(R.string.text_save_to), pathMusic));
            reloadMedia(pathMusic);
        }

        // Read only in the video error listener below, where it decides whether the
        // "has_convert_audio" preference gets set.
        mAfterMakingVideo = bundle.getBoolean("key_after_making_video", false);
        mTvDuration.setText(Constant.convertDurationText(mDuration / 1000));
        // With a max of 100, progress is a percentage of mDuration, which updateSeekBar,
        // onProgressChanged and onStopTrackingTouch all assume.
        mSeekBar.setMax(100);

        mImgBack.setOnClickListener(this);
        mLnSaveBack.setOnClickListener(this);
        mRlContainer.setOnClickListener(this);
        mLlShareNow.setOnClickListener(this);
        mLlMoreApps.setOnClickListener(this);
        mLlRateUs.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);

        //Set sự kiện khi play xong video
        mVideoView.setOnCompletionListener(mp -> stopVideo());

        //Set lại kích thước của videoview cho bằng kích thước màn hình
        mRlContainer.getLayoutParams().width = ScreenUtil.getWidthScreen(this);
        // Both sides take the screen width, giving a square preview area as wide as the screen.
        mRlContainer.getLayoutParams().height = ScreenUtil.getWidthScreen(this);

        if (mType.equals(VIDEO)) {
            //Set ảnh thumb cho videoview
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideo.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            // The thumbnail is set as the view's background so a frame shows before playback;
            // previewVideo and onStopTrackingTouch clear it, and onPause puts it back.
            mVideoView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }

        handler = new Handler();

        //Load file dữ liệu cho mediaplayer và videoview
        if (mType.equals(MP3)) {
            mVideoView.setVisibility(View.GONE);
            mImgMp3.setVisibility(View.VISIBLE);
            // The player is created only on this branch, so the music helpers that dereference
            // mMusicPreview rely on mType being MP3 to find it non-null.
            mMusicPreview = new MediaPlayer();
            mMusicPreview.setOnCompletionListener(mp -> stopPreviewMusic());
            try {
                mMusicPreview.reset();
                mMusicPreview.setDataSource(pathMusic);
                // prepare() runs synchronously on the UI thread; if it or setDataSource fails, the
                // exception is only printed and the player stays unprepared.
                mMusicPreview.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mImgMp3.setVisibility(View.GONE);
            try {
                mVideoView.setVideoPath(mVideo.getPath());
            } catch (Exception e) {
                Log.e("ttt", e.getMessage());
            }

            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            mVideoView.setOnErrorListener((mp, what, extra) -> {
                if (mAfterMakingVideo)
                    SharePreferencesUtils.getInstance(this).putBoolean("has_convert_audio", true);
                return true;
            });
        }

        //Đợi user bấm play
        mImgPlay.setVisibility(View.VISIBLE);
    }


    /**
     * For videos, this returns result code 111 with both flags to the starting activity; for
     * music, it opens MainActivity instead; both cases finish this screen.
     */
    private void goBackToActivityMaker(boolean hasVideo, boolean remakeVideo) {
        if (mType.equals(VIDEO)) {
            Intent intent = new Intent();
            intent.putExtra("key_result_of_making_video", hasVideo);
            intent.putExtra("key_remake_video", remakeVideo);
            setResult(111, intent);
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    //Activity ngừng hoạt động
    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops when the screen leaves the foreground, but the player itself is kept
        // until onDestroy.
        if (mType.equals(MP3)) {
            stopPreviewMusic();
        } else {
            stopVideo();
        }
    }

    @Override
    protected void initControl() {
    }

    //Hàm cho phép update thời gian cho seekbar và tvTimeControl
    public Runnable updateSeekBar(String type, Handler handler, SeekBar seekBar, TextView textView) {
        // Each run reads the position in seconds and sets the bar to position divided by the whole
        // seconds of mDuration, times 100; it reposts after 50 ms while playing. For example, 15 s
        // into a 60000 ms file gives 15 / 60 * 100 = 25. The position source follows the type
        // argument, but the repost check reads mType.
        return new Runnable() {
            @Override
            public void run() {
                float currentPosition;
                if (type.equals(VIDEO)) {
                    currentPosition = mVideoView.getCurrentPosition() * 1.0f / 1000;
                    Log.e("ttt", currentPosition + "seconds");
                } else {
                    // After releaseMusicPreview has nulled the player, a queued run ends here
                    // without reposting.
                    if (mMusicPreview == null)
                        return;
                    currentPosition = mMusicPreview.getCurrentPosition() * 1.0f / 1000;
                }

                seekBar.setProgress((int) ((currentPosition / (mDuration / 1000)) * 100));
                textView.setText(Constant.convertDurationText((int) currentPosition));
                // Once playback has paused or completed, no repost is made, which ends the loop.
                if (mType.equals(VIDEO)) {
                    if (mVideoView.isPlaying()) {
                        handler.postDelayed(this, 50);
                    }
                } else {
                    if (mMusicPreview.isPlaying()) {
                        handler.postDelayed(this, 50);
                    }
                }
            }
        };
    }

    //Giải phóng bộ nhớ cho Mediaplayer
    public void releaseMusicPreview() {
        // The player is stopped only when mIsPlaying is set; it is then released and nulled so
        // that any queued update run returns early. This is called from onDestroy.
        if (mMusicPreview != null) {
            if (mIsPlaying) {
                mMusicPreview.stop();
            }
            mMusicPreview.release();
            mMusicPreview = null;
        }
        mIsPlaying = false;
    }

    //Stop nhạc
    private void stopPreviewMusic() {
        // Clearing every queued message ends the seek-bar loop, so the bar keeps the last position
        // shown.
        handler.removeCallbacksAndMessages(null);
        mIsPlaying = false;
        if (mMusicPreview.isPlaying()) {
            // Pausing rather than stopping keeps the player prepared, so previewMusic can start it
            // again from the same position.
            mMusicPreview.pause();
        }
        mImgPlay.setVisibility(View.VISIBLE);
    }

    //Bắt đầu nhạc, ẩn nút play
    private void previewMusic() {
        // The first run is posted before start(), but the handler executes it only after this
        // method returns, by which time isPlaying is already true.
        handler.post(updateSeekBar(mType, handler, mSeekBar, mTvTimeControl));
        mMusicPreview.start();
        mIsPlaying = true;
        mImgPlay.setVisibility(View.GONE);
    }

    //Bắt đầu video, ẩn ảnh bìa (thumb) videoview
    private void previewVideo() {
        // The thumbnail background would cover the video frames, so it is removed before starting.
        mVideoView.setBackground(null);
        mVideoView.start();
        mIsPlaying = true;
        mImgPlay.setVisibility(View.GONE);
        handler.post(updateSeekBar(mType, handler, mSeekBar, mTvTimeControl));
    }

    //Stop video
    private void stopVideo() {
        // This also serves as the completion listener's action, so reaching the end brings back
        // the play icon and ends the update loop.
        mVideoView.pause();
        mIsPlaying = false;
        mImgPlay.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    private void restartVideo() {
        // Pausing and then starting resumes from the current position, not from the beginning.
        stopVideo();
        previewVideo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llShareNow:
                shareMore();
                break;
            //Nút play
            case R.id.rlContainerVideo:
                // Tapping the preview area toggles playback for whichever type was loaded, based
                // on mIsPlaying.
                if (mType.equals(MP3)) {
                    if (!mIsPlaying) {
                        previewMusic();
                    } else {
                        stopPreviewMusic();
                    }
                } else {
                    if (!mIsPlaying) {
                        previewVideo();
                    } else {
                        stopVideo();
                    }
                }
                break;
            case R.id.llMoreApps:
                // Playback is paused before handing off to another app.
                if (mType.equals(MP3)) {
                    stopPreviewMusic();
                } else {
                    stopVideo();
                }
                ShareAppUtils.getInstance().MoreApp(this);
                break;
            case R.id.llRateUs:
                if (mType.equals(MP3)) {
                    stopPreviewMusic();
                } else {
                    stopVideo();
                }
                ShareAppUtils.getInstance().RateUs(this);
                break;
            case R.id.iv_save_back:
            case R.id.ln_save_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release happens only here, so the player survives onPause and onStop for a later resume.
        releaseMusicPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mType.equals(MP3)) {
            stopPreviewMusic();
        } else {
            stopVideo();
        }
        // This restores the thumbnail that playback cleared, so the paused view shows a cover
        // frame again.
        if (mType.equals(VIDEO)) {
            //Set ảnh thumb cho videoview
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideo.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            mVideoView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    //Seekbar set thời gian lên cho TextView ở góc trái seekbar
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Converts percent back to seconds: progress 25 of a 60000 ms file gives 0.25 * 60000 /
        // 1000 = 15 s. This also fires for progress set by the update loop.
        mTvTimeControl.setText(Constant.convertDurationText((int)
                ((progress * 1.0f / 100) * mDuration / 1000)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing and clearing the loop while dragging stops updateSeekBar from moving the thumb
        // under the user's finger.
        if (mType.equals(MP3)) {
            handler.removeCallbacksAndMessages(null);
            mIsPlaying = false;
            if (mMusicPreview.isPlaying()) {
                mMusicPreview.pause();
            }
        } else {
            mVideoView.pause();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mType.equals(MP3)) {
            // Maps percent to milliseconds: progress 25 with mDuration 60000 seeks to 15000 ms.
            // Playback then resumes and the update loop restarts, whatever the state was before
            // the drag.
            mMusicPreview.seekTo((int) ((seekBar.getProgress() * 1.0f / 100) * mDuration));
            mMusicPreview.start();
            mIsPlaying = true;
            mImgPlay.setVisibility(View.GONE);
            handler.post(updateSeekBar(mType, handler, mSeekBar, mTvTimeControl));
        } else {
            mVideoView.seekTo((int) ((seekBar.getProgress() * 1.0f / 100) * mDuration));
            // As in previewVideo, the thumbnail would hide the video frames.
            mVideoView.setBackground(null);
            mVideoView.start();
            mIsPlaying = true;
            mImgPlay.setVisibility(View.GONE);
            handler.post(updateSeekBar(mType, handler, seekBar, mTvTimeControl));
        }
    }

    //Hàm reload lại file vào danh sách quản lý media của điện thoại
    public void reloadMedia(String filePath) {
        // Asks the system media scanner to index the file so it appears in the device's media
        // library; the callback only logs the resulting path and uri.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{filePath},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    //Hàm chia sẻ video và âm thanh
    public void shareMore() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (mType.equals(VIDEO)) {
            Intent shareMedia = new Intent(Intent.ACTION_SEND);
            shareMedia.putExtra(Intent.EXTRA_TEXT, getString(R.string.video_share_messages));
            shareMedia.setType("video/mp4");
            Uri uri = Uri.fromFile(new File(mVideo.getPath()));
            shareMedia.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareMedia, getString(R.string.video_share_messages)));
        } else if (mType.equals(MP3)) {
            Intent shareMedia = new Intent(Intent.ACTION_SEND);
            // The EXTRA_STREAM put two lines later replaces this one, so the shared stream is the
            // file at pathMusic.
            shareMedia.putExtra(Intent.EXTRA_STREAM, Uri.parse(Environment.getExternalStorageDirectory().toString() + "/sound.mp3"));
            shareMedia.setType("audio/mp3");
            Uri uri = Uri.fromFile(new File(pathMusic));
            shareMedia.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareMedia, getString(R.string.video_share_messages)));
        }
    }

}
