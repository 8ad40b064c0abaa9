/*
 * Connects RecActivity's recording controls to views found by id. Five of them (start, stop, save,
 * back and pause) send their clicks to the activity's single onClick through debouncing listeners
 * that drop rapid repeats. The chronometer and the format radio group are bound without listeners.
 * The one-argument constructor searches the activity's decor view. unbind nulls all seven fields
 * and removes the five listeners, and a second call throws.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnelia.Cutter.audiorecorder.master.R;

public class RecActivity_ViewBinding implements Unbinder {
    private RecActivity target;

    /**
     * One field per clickable view, kept only so that unbind can remove its listener.
     */
    private View view2131165317;
    private View view2131165318;
    private View view2131165310;
    private View view2131165298;
    private View view2131165316;

    @UiThread
    public RecActivity_ViewBinding(RecActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup searches under source. A missing id, or a view of a different type, makes Utils
     * throw with the quoted field name, so the layout has to contain all seven ids.
     */
    @UiThread
    public RecActivity_ViewBinding(final RecActivity target, View source) {
        this.target = target;

        View view;
        // All five buttons share the activity's onClick, so onClick has to tell them apart by view
        // id.
        view = Utils.findRequiredView(source, R.id.imbStartRec, "field 'imbStartRec' and method 'onClick'");
        target.imbStartRec = Utils.castView(view, R.id.imbStartRec, "field 'imbStartRec'", ImageButton.class);
        view2131165317 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The chronometer lives under id chromTime but is stored in the field tvTimeRec.
        target.tvTimeRec = Utils.findRequiredViewAsType(source, R.id.chromTime, "field 'tvTimeRec'", Chronometer.class);
        view = Utils.findRequiredView(source, R.id.imbStopRec, "field 'imbStopRec' and method 'onClick'");
        target.imbStopRec = Utils.castView(view, R.id.imbStopRec, "field 'imbStopRec'", ImageButton.class);
        view2131165318 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The save view has id imSave, and its field is imvSave.
        view = Utils.findRequiredView(source, R.id.imSave, "field 'imvSave' and method 'onClick'");
        target.imvSave = Utils.castView(view, R.id.imSave, "field 'imvSave'", ImageView.class);
        view2131165310 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imBack, "field 'imBack' and method 'onClick'");
        target.imBack = Utils.castView(view, R.id.imBack, "field 'imBack'", ImageView.class);
        view2131165298 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The format group and the chronometer are the only bound views that get no click
        // listener.
        target.radioGroupFormat = Utils.findRequiredViewAsType(source, R.id.rdoGroupFormat, "field 'radioGroupFormat'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.imbPause, "field 'imbPause' and method 'onClick'");
        target.imbPause = Utils.castView(view, R.id.imbPause, "field 'imbPause'", ImageButton.class);
        view2131165316 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RecActivity target = this.target;
        // target is cleared first, so a second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imbStartRec = null;
        target.tvTimeRec = null;
        target.imbStopRec = null;
        target.imvSave = null;
        target.imBack = null;
        target.radioGroupFormat = null;
        target.imbPause = null;

        // Each listener is removed so that the views no longer reach the activity through these
        // callbacks.
        view2131165317.setOnClickListener(null);
        view2131165317 = null;
        view2131165318.setOnClickListener(null);
        view2131165318 = null;
        view2131165310.setOnClickListener(null);
        view2131165310 = null;
        view2131165298.setOnClickListener(null);
        view2131165298 = null;
        view2131165316.setOnClickListener(null);
        view2131165316 = null;
    }
}
