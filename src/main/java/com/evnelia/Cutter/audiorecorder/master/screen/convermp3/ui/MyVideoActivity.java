/*
 * Shows one flat list of device videos from VideoUtils.dumpVideos, with no folder level. Tapping a
 * row opens SaveActivity with that video and the type "VIDEO". Deleting a row removes the file
 * from disk and the row from the list, then rescans the path so its media store entry can be
 * dropped. Storage permission is requested on Android 6 and later before anything is loaded.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.BaseActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model.Video;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.adapter.MyVideoAdapter;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideoActivity extends BaseActivity implements View.OnClickListener, MyVideoAdapter.OnClickItemVideoListener {
    private RecyclerView mRecyclerMyVideo;
    private ImageView mImgBack;
    private MyVideoAdapter mAdapter;
    /**
     * The adapter is built with this list, so updates refill it in place.
     */
    private List<Video> mVideos = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_video;
    }

    @Override
    protected void initView() {
        mImgBack = (ImageView) findViewById(R.id.iv_back_my_video);
        mRecyclerMyVideo = (RecyclerView) findViewById(R.id.recycler_my_video);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerMyVideo.setLayoutManager(layoutManager);
        mAdapter = new MyVideoAdapter(this, mVideos, 0);
        mRecyclerMyVideo.setAdapter(mAdapter);
        mAdapter.setOnClickItemVideoListener(this);
        mImgBack.setOnClickListener(this);
        // On newer Android versions the list loads only after request 100 is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            getVideoLocal();
        }
    }

    @Override
    protected void initControl() {
    }

    /**
     * A non-null result clears and refills the shared list, so loading again does not duplicate
     * rows.
     */
    private void getVideoLocal() {
        List<Video> videos = VideoUtils.dumpVideos(this);
        if (videos == null) {
            mVideos = new ArrayList<>();
        } else {
            mVideos.clear();
        }
        if (videos != null) {
            mVideos.addAll(videos);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this listener, so any click here closes the screen with the slide
        // animation.
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void onClickItemMyVideo(int position) {
        Intent intent = new Intent(this, SaveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mVideos.get(position));
        bundle.putString("type","VIDEO");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The path is read before the row is removed, because after the removal the Video at this
     * position is gone.
     */
    @Override
    public void onDeleteItemMyVideo(int position) {
        String path = mVideos.get(position).getPath();
        // delete returns false if the file could not be removed; the row is dropped either way,
        // and the flag decides whether the media store entry is deleted.
        boolean delete = new File(mVideos.get(position).getPath()).delete();
        mVideos.remove(position);
        // Only this row is animated out, and rows after it move up by one position.
        mAdapter.notifyItemRemoved(position);
        Log.d("position", "DeleteItem" + delete);
        reloadMedia(path,delete);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getVideoLocal();
            } else {
                finish();
            }
        }
    }

    // Rescans the file and, if it was deleted, removes its media store entry.
    public void reloadMedia(String filePath, boolean delate) {
        // The scan callback runs after scanFile has returned and receives the path's media store
        // Uri; it may be null, which is checked before deleting.
        MediaScannerConnection.scanFile(
                this,
                new String[]{filePath},
                null,
                (path, uri) -> {
                    if (delate && uri != null) {
                        this.getContentResolver().delete(uri, null, null);
                    }
                }
        );
    }
    @Override
    public void onBackPressed() {
        // Closes the screen with the same slide animation used by the back icon.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
