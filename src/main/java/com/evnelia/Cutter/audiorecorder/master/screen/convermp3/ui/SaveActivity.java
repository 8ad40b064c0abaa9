package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.view.ResizeSurfaceView;

/**
 * The save and share screen under the name the video screens open and the manifest lists. The
 * fields are the ones SaveActivity_ViewBinding fills.
 */
public class SaveActivity extends SaveAndShareActivity {
    ImageView imgSaveBack;
    ImageView imgSaveHome;
    ImageView img_save_mp3;
    TextView txtSaveFilePath;
    TextView txtSaveVideoHome;
    LinearLayout lnSaveHome;
    LinearLayout lnSaveToolbarBack;
    ResizeSurfaceView mVideoSurface;
    ProgressBar mLoadingView;
    FrameLayout videoSurfaceContainer;
    RelativeLayout contentViewVideo;
}
