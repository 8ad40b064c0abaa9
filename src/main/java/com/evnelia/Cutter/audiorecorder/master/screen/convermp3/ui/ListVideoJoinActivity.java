/*
 * Lets the user collect videos and send them to VideoJoinActivity, which starts only when at least
 * two are chosen. It uses the same folder-then-video browser as the single picker. Tapping a video
 * appends it to a horizontal strip backed by mVideoChoose instead of opening it, and the strip's
 * remove callback takes it out again. A hint text and a counter bar swap visibility as the strip
 * empties or fills. A clip recorded with the camera is read back from the media store, added to
 * the strip, and the folders are reloaded. initView wires the views and adapters, and initControl
 * sets the starting visibility and the press animation on the start button.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.BaseActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.AlbumVideo;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter.FolderVideoAdapter;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter.MyVideoAdapter;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter.VideoChooseAdapter;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListVideoJoinActivity extends BaseActivity implements FolderVideoAdapter.OnClickItemFolderListener, MyVideoAdapter.OnClickItemVideoListener, View.OnClickListener, VideoChooseAdapter.OnClickRemoveItemListener {
    private FolderVideoAdapter mAdapterFolder;
    private MyVideoAdapter mAdapterVideo;
    private TextView mTvNameFolder;
    private ImageView mImgBack;
    private ImageView mImgTakeVideo;
    private LinearLayoutManager mLayoutManagerVideo;
    private LinearLayoutManager mLayoutManagerFolder;
    private RecyclerView mRecyclerFolder;
    private RecyclerView mRecyclerVideo;
    /**
     * These lists are the instances held by their adapters, so they are cleared and refilled,
     * never reassigned.
     */
    private List<AlbumVideo> mAlbumVideos = new ArrayList<>();
    private List<Video> mVideos = new ArrayList<>();
    private TextView mTvPlease;
    private RecyclerView mRecyclerVideoChoose;
    private LinearLayoutManager mLayoutManagerVideoChoose;
    private VideoChooseAdapter mAdapterVideoChoose;
    private RelativeLayout mRlContainerPlease;
    private RelativeLayout mRlNumberVideoJoin;
    private TextView mTvStart;
    private TextView mTvNumber;
    private LinearLayout lnVideoBack;
    /**
     * An ArrayList rather than a List because putParcelableArrayListExtra requires one; it holds
     * at most 10 entries and may hold the same video twice.
     */
    private ArrayList<Video> mVideoChoose = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_video_join;
    }

    @Override
    protected void initView() {
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgTakeVideo = (ImageView) findViewById(R.id.iv_take_video);
        mTvNameFolder = (TextView) findViewById(R.id.tvNameFolder);
        mTvPlease = (TextView) findViewById(R.id.tvPlease);
        mTvNumber = (TextView) findViewById(R.id.tv_number_video_join);
        mTvStart = (TextView) findViewById(R.id.tv_start_list_video_join);
        mRlContainerPlease = (RelativeLayout) findViewById(R.id.rlContainerPlease);
        mRlNumberVideoJoin = (RelativeLayout) findViewById(R.id.rl_select_number_video_join);
        lnVideoBack = (LinearLayout) findViewById(R.id.ln_list_video_join_back);
        lnVideoBack.setOnClickListener(this);
        mRecyclerFolder = (RecyclerView) findViewById(R.id.recyclerFolder);
        mLayoutManagerFolder = new LinearLayoutManager(this);
        mAdapterFolder = new FolderVideoAdapter(this, mAlbumVideos);
        mRecyclerFolder.setLayoutManager(mLayoutManagerFolder);
        mRecyclerFolder.setAdapter(mAdapterFolder);
        mAdapterFolder.setOnClickItemFolderListener(this);

        mRecyclerVideo = (RecyclerView) findViewById(R.id.recyclerVideo);
        mLayoutManagerVideo = new LinearLayoutManager(this);
        mAdapterVideo = new MyVideoAdapter(this, mVideos, 2);
        mRecyclerVideo.setLayoutManager(mLayoutManagerVideo);
        mRecyclerVideo.setAdapter(mAdapterVideo);
        mAdapterVideo.setOnClickItemVideoListener(this);

        mRecyclerVideoChoose = (RecyclerView) findViewById(R.id.recyclerPhotoChoose);
        mLayoutManagerVideoChoose = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mAdapterVideoChoose = new VideoChooseAdapter(this, mVideoChoose);
        mRecyclerVideoChoose.setLayoutManager(mLayoutManagerVideoChoose);
        mRecyclerVideoChoose.setAdapter(mAdapterVideoChoose);
        mAdapterVideoChoose.setOnClickRemoveItemListener(this);

        mImgTakeVideo.setOnClickListener(this);
        mRlNumberVideoJoin.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
        // Folders load here only before Android 6; on newer versions they load when request 100 is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            loadVideoFolders();
        }
        resizeView(mImgBack, 13, 23);
        resizeView(mImgTakeVideo, 52, 42);

    }

    @Override
    protected void initControl() {
        // Sets the starting state: the folder list is shown, and because nothing is chosen yet the
        // hint text is visible and the counter bar is hidden.
        clickStart();
        mRecyclerFolder.setVisibility(View.VISIBLE);
        mRecyclerVideo.setVisibility(View.GONE);
        mRlContainerPlease.setVisibility(View.GONE);
        mTvPlease.setVisibility(View.VISIBLE);
    }

    /**
     * Appends without clearing, so a reload must clear mAlbumVideos first.
     */
    private void loadVideoFolders() {
        List<AlbumVideo> folders = VideoUtils.dumpVideoLocal(this);
        if (folders != null) {
            mAlbumVideos.addAll(folders);
            mAdapterFolder.notifyDataSetChanged();
        }
    }

    /**
     * The recording comes back to onActivityResult under code 202.
     */
    private void takeVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        ContentValues values = new ContentValues();
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        startActivityForResult(intent, 202);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
    }

    /**
     * Without camera permission it requests storage and camera under code 201; that result starts
     * recording when the third entry, camera, is granted.
     */
    private void checkCameraVideo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = getApplication().checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                takeVideo();
            } else {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 201);
            }
        } else {
            takeVideo();
        }
    }

    /**
     * The press animation starts on finger down and is cleared on finger up; returning false
     * leaves the touch unconsumed, so the normal click still reaches onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void clickStart() {
        final Animation animShack = AnimationUtils.loadAnimation(ListVideoJoinActivity.this, R.anim.anim_click_image);
        mTvStart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mTvStart.startAnimation(animShack);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        mTvStart.clearAnimation();
                        break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // From the video list, back goes up to the folders and restores the default title; only
        // from the folder list does it close the screen.
        if (mRecyclerFolder.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            mRecyclerFolder.setVisibility(View.VISIBLE);
            mRecyclerVideo.setVisibility(View.GONE);
            mTvNameFolder.setText(getString(R.string.text_selct_video));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_take_video:
                checkCameraVideo();
                break;
            case R.id.tv_start_list_video_join:
                // With fewer than two videos chosen, for example one, the tap does nothing and no
                // screen opens.
                if (mVideoChoose.size() < 2) {
                    return;
                }
                Intent intent = new Intent(this, VideoJoinActivity.class);
                // The whole chosen list is passed in the order the user picked it, under the key
                // "videos".
                intent.putParcelableArrayListExtra("videos", mVideoChoose);
                startActivity(intent);
                break;
            case R.id.ln_list_video_join_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onClickItemMyVideo(int position) {
        // Tapping a video row adds it to the strip instead of opening it.
        addVideoChoose(mVideos.get(position));
    }

    private void addVideoChoose(Video video) {
        // The strip is capped at 10, so an eleventh tap is ignored silently; there is no duplicate
        // check, so tapping the same video twice adds it twice and counts it twice.
        if (mVideoChoose.size() < 10) {
            mVideoChoose.add(video);
            // Scrolls to the last index so the newly added video is visible at the end of the
            // horizontal strip.
            mLayoutManagerVideoChoose.scrollToPosition(mVideoChoose.size() - 1);
            mAdapterVideoChoose.notifyDataSetChanged();
            if (mVideoChoose.isEmpty()) {
                mTvPlease.setVisibility(View.VISIBLE);
                mRlContainerPlease.setVisibility(View.GONE);
            } else {
                mTvPlease.setVisibility(View.GONE);
                mRlContainerPlease.setVisibility(View.VISIBLE);
                // The counter shows the current size through the text_number format, for example 3
                // after three taps.
                mTvNumber.setText(String.format(getString(R.string.text_number), mVideoChoose.size()));
            }
        }
    }

    @Override
    public void onDeleteItemMyVideo(int position) {
    }

    @Override
    public void onRemoveItem(int position) {
        // position comes from the strip adapter and indexes mVideoChoose; removing it shifts later
        // items down by one, so the whole strip is rebound.
        mVideoChoose.remove(position);
        mAdapterVideoChoose.notifyDataSetChanged();
        // Removing the last chosen video brings the hint back and hides the counter bar.
        if (mVideoChoose.isEmpty()) {
            mTvPlease.setVisibility(View.VISIBLE);
            mRlContainerPlease.setVisibility(View.GONE);
        } else {
            mTvPlease.setVisibility(View.GONE);
            mRlContainerPlease.setVisibility(View.VISIBLE);
            mTvNumber.setText(String.format(getString(R.string.text_number_video_join), mVideoChoose.size()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the storage request only the first result is checked, and a denial closes the
        // screen.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideoFolders();
            } else {
                finish();
            }
        } else if (requestCode == 201 && grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            // The third result is the camera's.
            takeVideo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera hands back the recording's media-store Uri, where its path and length are.
        if (requestCode == 202 && resultCode == RESULT_OK) {
            // The columns are requested in the order path, duration, id, so index 0 gives the
            // path, 1 the duration and 2 the id; Video receives them as id, path, file name taken
            // from the path, and duration.
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.DURATION, BaseColumns._ID}, null, null, null);
            if (cursor != null) {
                // If the Uri matches no row, nothing is added to the strip, but the folders below
                // are still reloaded.
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    addVideoChoose(new Video(cursor.getInt(2), path, new File(path).getName(), cursor.getInt(1)));
                }
                cursor.close();
            }
            // Cleared first because loadVideoFolders appends, so the new clip's folder is rebuilt
            // rather than duplicated.
            mAlbumVideos.clear();
            loadVideoFolders();
        }
    }

    @Override
    public void onClickItemFolder(int position) {
        // Opens the tapped folder: the video list takes the place of the folders and mVideos is
        // refilled with that folder's videos.
        mRecyclerVideo.setVisibility(View.VISIBLE);
        mRecyclerFolder.setVisibility(View.GONE);
        mTvNameFolder.setText(mAlbumVideos.get(position).getName());
        mVideos.clear();
        mVideos.addAll(mAlbumVideos.get(position).getVideos());
        mAdapterVideo.notifyDataSetChanged();
    }

}
