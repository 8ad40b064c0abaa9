/*
 * Lets the user pick one video from the device and opens it in VideoTrimmerActivity. Folders come
 * from VideoUtils.dumpVideoLocal and are shown in one list. Tapping a folder copies that folder's
 * videos into a second list and swaps which list is visible. Back returns from the videos to the
 * folders before it leaves the screen. A camera button records a new clip, and a successful
 * recording rebuilds the folder list. Both lists are owned by this activity and shared with their
 * adapters, so every change mutates them in place and then notifies the adapter.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.BaseActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.AlbumVideo;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter.FolderVideoAdapter;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter.MyVideoAdapter;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public class ListVideoActivity extends BaseActivity implements View.OnClickListener, MyVideoAdapter.OnClickItemVideoListener, FolderVideoAdapter.OnClickItemFolderListener {
    private MyVideoAdapter mAdapterVideo;
    private FolderVideoAdapter mAdapterFolder;
    private TextView mTvNameFolder;
    private ImageView mImgBack;
    private ImageView mPhotographVideo;
    private LinearLayoutManager mLayoutManagerVideo;
    private LinearLayoutManager mLayoutManagerFolder;
    private RecyclerView mRecyclerFolder;
    private RecyclerView mRecyclerVideo;
    /**
     * mAlbumVideos and mVideos are the exact instances given to the adapters in initView, so they
     * are only cleared and refilled, never reassigned; a new list would leave the adapters showing
     * the old one.
     */
    private List<AlbumVideo> mAlbumVideos = new ArrayList<>();
    private List<Video> mVideos = new ArrayList<>();
    private LinearLayout lnVideoBack;
    private Uri fileUri;
    private String mType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_video;
    }

    @Override
    protected void initView() {
        // The "type" extra is not read here, only forwarded unchanged to the trimmer; it is null
        // if the caller set none.
        mType = getIntent().getStringExtra("type");
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mPhotographVideo = (ImageView) findViewById(R.id.iv_Photograph_video);
        mTvNameFolder = (TextView) findViewById(R.id.tvNameFolder);
        lnVideoBack = (LinearLayout) findViewById(R.id.ln_list_video_back);
        lnVideoBack.setOnClickListener(this);
        mRecyclerFolder = (RecyclerView) findViewById(R.id.recyclerFolder);
        mLayoutManagerFolder = new LinearLayoutManager(this);
        mAdapterFolder = new FolderVideoAdapter(this, mAlbumVideos);
        mRecyclerFolder.setLayoutManager(mLayoutManagerFolder);
        mRecyclerFolder.setAdapter(mAdapterFolder);
        mAdapterFolder.setOnClickItemFolderListener(this);

        mRecyclerVideo = (RecyclerView) findViewById(R.id.recyclerVideo);
        mLayoutManagerVideo = new LinearLayoutManager(this);
        mAdapterVideo = new MyVideoAdapter(this, mVideos, 1);
        mRecyclerVideo.setLayoutManager(mLayoutManagerVideo);
        mRecyclerVideo.setAdapter(mAdapterVideo);
        mAdapterVideo.setOnClickItemVideoListener(this);
        mPhotographVideo.setOnClickListener(this);
        // On Android 6 and later the folders load only from onRequestPermissionsResult with code
        // 100; on older versions storage access is granted at install, so they load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            loadVideoFolders();
        }
        // The screen starts on the folder list, and onBackPressed uses this visibility to tell
        // which level the user is on.
        mRecyclerFolder.setVisibility(View.VISIBLE);
        mRecyclerVideo.setVisibility(View.GONE);
    }

    @Override
    protected void initControl() {
    }

    /**
     * Appends and never clears, so a caller that reloads must clear mAlbumVideos first or every
     * folder would appear twice; a null result leaves the list as it was.
     */
    private void loadVideoFolders() {
        List<AlbumVideo> folders = VideoUtils.dumpVideoLocal(this);
        if (folders != null) {
            mAlbumVideos.addAll(folders);
            mAdapterFolder.notifyDataSetChanged();
        }
    }

    /**
     * Launches the system recording screen; the outcome returns to onActivityResult under request
     * code 202.
     */
    private void takeVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        ContentValues values = new ContentValues();
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        startActivityForResult(intent, 202);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
    }

    /**
     * On Android 6 and later, recording starts straight away only if camera permission is already
     * held; otherwise storage and camera are requested together under code 201.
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


    @Override
    public void onBackPressed() {
        // A visible folder list means the top level, so back closes the screen with the slide
        // animation. Otherwise back leaves a folder's video list and restores the default title.
        if (mRecyclerFolder.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } else {
            mRecyclerFolder.setVisibility(View.VISIBLE);
            mRecyclerVideo.setVisibility(View.GONE);
            mTvNameFolder.setText(getString(R.string.text_selct_video));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the camera icon and the back row have this listener, so these two ids are the only
        // ones that reach here.
        switch (v.getId()) {
            case R.id.iv_Photograph_video:
                checkCameraVideo();
                break;
            case R.id.ln_list_video_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onClickItemMyVideo(int position) {
        // position indexes mVideos, which holds only the folder currently open; the Video travels
        // as a Parcelable under "video" together with the forwarded type.
        Intent intent = new Intent(this, VideoTrimmerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", mType);
        bundle.putParcelable("video", mVideos.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void onDeleteItemMyVideo(int position) {
    }

    @Override
    public void onClickItemFolder(int position) {
        // For example, tapping position 2 shows the third folder's name and replaces mVideos with
        // that folder's videos.
        mRecyclerVideo.setVisibility(View.VISIBLE);
        mRecyclerFolder.setVisibility(View.GONE);
        mTvNameFolder.setText(mAlbumVideos.get(position).getName());
        mVideos.clear();
        mVideos.addAll(mAlbumVideos.get(position).getVideos());
        mAdapterVideo.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera app has put the recording in the media store; the folders are read again.
        if (requestCode == 202 && resultCode == RESULT_OK) {
            mAlbumVideos.clear();
            loadVideoFolders();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled, and only its first result (read access) is checked;
        // a denial closes the screen, since nothing could be listed.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideoFolders();
            } else {
                finish();
            }
        }
    }

}
