/*
 * Looks up each view of SaveActivity's layout by id and assigns it to the matching field of the
 * activity, then clears those fields again on unbind. The one-argument constructor searches the
 * window's decor view, and the two-argument one searches any given root; both must run on the UI
 * thread after the layout is set. unbind may be called only once, because it clears the target
 * reference and a second call throws.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui.view.ResizeSurfaceView;

public class SaveActivity_ViewBinding implements Unbinder {
    private SaveActivity target;

    @UiThread
    public SaveActivity_ViewBinding(SaveActivity target) {
        // Searching from the decor view reaches every view in the activity's window, so the
        // activity's content must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SaveActivity_ViewBinding(SaveActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the given
        // class; the quoted field text only names the field in that error message.
        target.imgSaveBack = Utils.findRequiredViewAsType(source, R.id.img_save_back, "field 'imgSaveBack'", ImageView.class);
        target.imgSaveHome = Utils.findRequiredViewAsType(source, R.id.img_save_home, "field 'imgSaveHome'", ImageView.class);
        target.txtSaveFilePath = Utils.findRequiredViewAsType(source, R.id.txt_save_file_path, "field 'txtSaveFilePath'", TextView.class);
        target.txtSaveVideoHome = Utils.findRequiredViewAsType(source, R.id.txt_save_video_home, "field 'txtSaveVideoHome'", TextView.class);
        target.lnSaveHome = Utils.findRequiredViewAsType(source, R.id.ln_save_home, "field 'lnSaveHome'", LinearLayout.class);
        target.lnSaveToolbarBack = Utils.findRequiredViewAsType(source, R.id.ln_save_toolbar_back, "field 'lnSaveToolbarBack'", LinearLayout.class);
        target.mVideoSurface = Utils.findRequiredViewAsType(source, R.id.videoSurface, "field 'mVideoSurface'", ResizeSurfaceView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", ProgressBar.class);
        target.videoSurfaceContainer = Utils.findRequiredViewAsType(source, R.id.videoSurfaceContainer, "field 'videoSurfaceContainer'", FrameLayout.class);
        target.contentViewVideo = Utils.findRequiredViewAsType(source, R.id.save_video_container, "field 'contentViewVideo'", RelativeLayout.class);
        target.img_save_mp3 = Utils.findRequiredViewAsType(source, R.id.img_save_mp3, "field 'img_save_mp3'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and nulling the field first makes a repeated unbind fail at
        // the null check instead of clearing the fields again.
        SaveActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references means the activity no longer keeps the view hierarchy
        // reachable through its bound fields.
        target.imgSaveBack = null;
        target.imgSaveHome = null;
        target.txtSaveFilePath = null;
        target.txtSaveVideoHome = null;
        target.lnSaveHome = null;
        target.lnSaveToolbarBack = null;
        target.mVideoSurface = null;
        target.mLoadingView = null;
        target.videoSurfaceContainer = null;
        target.contentViewVideo = null;
        target.img_save_mp3 = null;
    }
}
