/*
 * Binds the views of a CustomWaveformFragment layout into the fragment's fields and sends taps on
 * five image buttons to the fragment's click(View). The constructor looks up each view by id in
 * the given source view and does this once per binding; each lookup is a required one. Every view
 * that gets a listener is also kept in a field of its own, so unbind can detach it later. unbind
 * nulls the fragment's fields, removes the listeners and may run only once per binding.
 */
package com.evnelia.Cutter.audiorecorder.master.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.utils.view.common.CustomSeekBarView;

public class CustomWaveformFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it stays set until unbind, and null afterwards marks the binding as
   * cleared.
   */
  private CustomWaveformFragment target;

  /**
   * Each of these view fields keeps one clickable view, assigned in the constructor, only so
   * unbind can remove its listener.
   */
  private View view2131165307;

  private View view2131165305;

  private View view2131165311;

  private View view2131165300;

  private View view2131165301;

  @UiThread
  public CustomWaveformFragment_ViewBinding(final CustomWaveformFragment target, View source) {
    this.target = target;

    View view;
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvEndTime'", TextView.class);
    // The view is found once and then cast, because the same view is used both as the field and as
    // the listener host. The description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.imPlay, "field 'imPlay' and method 'click'");
    target.imPlay = Utils.castView(view, R.id.imPlay, "field 'imPlay'", ImageView.class);
    view2131165305 = view;
    // Every button's listener forwards the tapped view to the same click method, which tells the
    // buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imStop, "field 'imStop' and method 'click'");
    target.imStop = Utils.castView(view, R.id.imStop, "field 'imStop'", ImageView.class);
    view2131165311 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imCut, "field 'imCut' and method 'click'");
    target.imCut = Utils.castView(view, R.id.imCut, "field 'imCut'", ImageView.class);
    view2131165300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imDelete, "field 'imDelete' and method 'click'");
    target.imDelete = Utils.castView(view, R.id.imDelete, "field 'imDelete'", ImageView.class);
    view2131165301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The slider and tvMax are only bound to fields and get no listener, so they have no view
    // field here.
    target.customSeekBarView = Utils.findRequiredViewAsType(source, R.id.slider, "field 'customSeekBarView'", CustomSeekBarView.class);
    target.tvMax = Utils.findRequiredViewAsType(source, R.id.tvMax, "field 'tvMax'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imPreviewPlay, "field 'imPreviewPlay' and method 'click'");
    target.imPreviewPlay = Utils.castView(view, R.id.imPreviewPlay, "field 'imPreviewPlay'", ImageView.class);
    view2131165307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomWaveformFragment target = this.target;
    // A second unbind on the same binding throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartTime = null;
    target.tvEndTime = null;
    target.imPlay = null;
    target.imStop = null;
    target.imCut = null;
    target.imDelete = null;
    target.customSeekBarView = null;
    target.tvMax = null;
    target.imPreviewPlay = null;

    // The listeners capture the fragment, so removing them stops the views from keeping it
    // reachable after unbind.
    view2131165305.setOnClickListener(null);
    view2131165305 = null;
    view2131165311.setOnClickListener(null);
    view2131165311 = null;
    view2131165300.setOnClickListener(null);
    view2131165300 = null;
    view2131165301.setOnClickListener(null);
    view2131165301 = null;
    view2131165307.setOnClickListener(null);
    view2131165307 = null;
  }
}
