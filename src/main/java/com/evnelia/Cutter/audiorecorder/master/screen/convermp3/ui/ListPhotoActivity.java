package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

/**
 * Photo picker screen; nothing in this program opens it. Its binding fills the ad container.
 */
public class ListPhotoActivity extends AppCompatActivity {
    LinearLayout layoutAdDetail;
}
