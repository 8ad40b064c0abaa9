/*
 * Connects the activity's ad container field to its view and releases it later. The one-argument
 * constructor looks the view up in the activity's window decor view, and the two-argument
 * constructor finds the required LinearLayout by id and stores it. unbind clears both the held
 * activity and the field.
 */
package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnelia.Cutter.audiorecorder.master.R;

public class ListPhotoActivity_ViewBinding implements Unbinder {
    private ListPhotoActivity target;

    @UiThread
    public ListPhotoActivity_ViewBinding(ListPhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ListPhotoActivity_ViewBinding(ListPhotoActivity target, View source) {
        this.target = target;

        target.layoutAdDetail= Utils.findRequiredViewAsType(source, R.id.linear_ad_pick_img, "field 'layoutAdDetail'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListPhotoActivity target = this.target;
        // A second unbind call finds the target already null and throws, so each binding can be
        // cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.layoutAdDetail=null;
    }
}
