/*
 * Connects MainActivity's views to the activity: two ad containers are stored in its fields, and
 * eight tappable views send taps to its click method. The constructor does every lookup and
 * listener setup. unbind undoes them and can run only once per binding. Each clickable view is
 * kept in its own field, so unbind can remove that view's listener.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnelia.Cutter.audiorecorder.master.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;
    private View view2131165385;
    private View view2131165389;
    private View view2131165313;
    private View view2131165391;
    private View view2131165386;
    private View view2131165309;
    private View view2131165390;
    private View view2131165387;

    @UiThread
    public MainActivity_ViewBinding(MainActivity mainActivity) {
        // Searches the window's decor view, so the activity's layout must already be set when this
        // runs.
        this(mainActivity, mainActivity.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        // The lookup throws if the id is not in the layout or has another type, and the quoted
        // field name goes into that error.
        target.ivAds = Utils.findRequiredViewAsType(source, R.id.iv_ads, "field 'ivAds'", LinearLayout.class);
        target.layoutAds = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'layoutAds'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.ll_music_cutter, "method 'click'");
        this.view2131165385 = view;
        // DebouncingOnClickListener ignores a second tap that lands in the same frame as the
        // first. All eight views route to target.click, which has to tell them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.click(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_recode, "method 'click'");
        this.view2131165389 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.click(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.imVideoCutter, "method 'click'");
        this.view2131165313 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.click(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_video_to_mp3, "method 'click'");
        this.view2131165391 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.click(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_my_audio, "method 'click'");
        this.view2131165386 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.click(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.imRate, "method 'click'");
        this.view2131165309 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.click(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_video_join, "method 'click'");
        this.view2131165390 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.click(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_my_video, "method 'click'");
        this.view2131165387 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.click(view);
            }
        });
    }

    @CallSuper
    public void unbind() {
        MainActivity mainActivity = this.target;
        // A second call finds target already null and throws.
        if (mainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        mainActivity.ivAds = null;
        mainActivity.layoutAds = null;
        // Removing each listener stops these views from holding on to the activity after
        // unbinding.
        this.view2131165385.setOnClickListener(null);
        this.view2131165385 = null;
        this.view2131165389.setOnClickListener(null);
        this.view2131165389 = null;
        this.view2131165313.setOnClickListener(null);
        this.view2131165313 = null;
        this.view2131165391.setOnClickListener(null);
        this.view2131165391 = null;
        this.view2131165386.setOnClickListener(null);
        this.view2131165386 = null;
        this.view2131165309.setOnClickListener(null);
        this.view2131165309 = null;
        this.view2131165390.setOnClickListener(null);
        this.view2131165390 = null;
        this.view2131165387.setOnClickListener(null);
        this.view2131165387 = null;
    }
}
