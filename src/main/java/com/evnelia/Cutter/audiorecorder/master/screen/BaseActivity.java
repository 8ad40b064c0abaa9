package com.evnelia.Cutter.audiorecorder.master.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils.videoutils.ResizeView;

/**
 * Base of the video screens: sets the subclass's layout, then lets it find its views and wire its
 * listeners, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initControl();
    }

    public abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initControl();

    public void resizeView(View view, int width, int height) {
        ResizeView.resizeView(view, width, height);
    }
}
