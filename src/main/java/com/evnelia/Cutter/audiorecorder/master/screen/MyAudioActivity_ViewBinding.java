/*
 * Connects MyAudioActivity's annotated fields to views found by id, and sends imBack clicks to its
 * click method through a debouncing listener that drops rapid repeats. The one-argument
 * constructor searches the activity's decor view. unbind clears the fields and the listener, and
 * throws if it is called a second time.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.utils.view.common.CustomViewPager;

public class MyAudioActivity_ViewBinding implements Unbinder {
    private MyAudioActivity target;

    /**
     * The clickable view is kept so that unbind can detach its listener.
     */
    private View view2131165298;

    @UiThread
    public MyAudioActivity_ViewBinding(MyAudioActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyAudioActivity_ViewBinding(final MyAudioActivity target, View source) {
        this.target = target;

        View view;
        // If a view id is missing from the layout, or the view has a different type, the lookup
        // throws and names the quoted field in its message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imBack, "field 'imBack' and method 'click'");
        target.imBack = Utils.castView(view, R.id.imBack, "field 'imBack'", ImageView.class);
        view2131165298 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyAudioActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.imBack = null;
        target.viewPager = null;

        view2131165298.setOnClickListener(null);
        view2131165298 = null;
    }
}
