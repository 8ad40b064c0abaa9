package com.evnelia.Cutter.audiorecorder.master.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.ListVideoActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.ListVideoJoinActivity;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.MyVideoActivity;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;
import com.evnelia.Cutter.audiorecorder.master.utils.view.dialog.DialogShowRate;
import com.facebook.msdk.view.ShowAdInterstitial;

import java.io.File;

/**
 * Home screen: one entry per tool. Opening it also makes the app's folders and starts loading the
 * ads.
 */
public class MainActivity extends AppCompatActivity {

    @BindView(R.id.iv_ads)
    LinearLayout ivAds;
    @BindView(R.id.ll_ads)
    RelativeLayout layoutAds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        creatFolderParent();
        ShowAdInterstitial.loadAdInter(this);
    }

    /**
     * Uses no context, so it also works on an instance that was never started.
     */
    public void creatFolderParent() {
        new File(Constant.PATH).mkdirs();
        new File(Constant.PATH1).mkdirs();
    }

    @OnClick({R.id.ll_music_cutter, R.id.ll_recode, R.id.imVideoCutter, R.id.ll_video_to_mp3, R.id.ll_my_audio,
            R.id.imRate, R.id.ll_video_join, R.id.ll_my_video})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ll_music_cutter:
                // The studio list, from which an audio file is opened in the cutter.
                openScreen(new Intent(this, MyAudioActivity.class).putExtra("typeAudio", Constant.MUSIC_CUTTER));
                break;
            case R.id.ll_my_audio:
                openScreen(new Intent(this, MyAudioActivity.class).putExtra("typeAudio", Constant.NONE));
                break;
            case R.id.ll_recode:
                openScreen(new Intent(this, RecActivity.class));
                break;
            case R.id.imVideoCutter:
                // The video list passes "type" on to the trimmer: VIDEO keeps the video, MP3 keeps
                // only its sound.
                openScreen(new Intent(this, ListVideoActivity.class).putExtra("type", "VIDEO"));
                break;
            case R.id.ll_video_to_mp3:
                openScreen(new Intent(this, ListVideoActivity.class).putExtra("type", "MP3"));
                break;
            case R.id.ll_video_join:
                openScreen(new Intent(this, ListVideoJoinActivity.class));
                break;
            case R.id.ll_my_video:
                openScreen(new Intent(this, MyVideoActivity.class));
                break;
            case R.id.imRate:
                new DialogShowRate(this).show();
                break;
        }
    }

    private void openScreen(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
