/*
 * The constructor must run on the inflated layout before the fragment uses its view fields. unbind
 * must run exactly once afterwards, and it sets those fields back to null. Each clickable view is
 * also kept in a field of its own, so unbind can detach the listener it set. The fragment's click
 * method tells the five apart only by the id of the view it receives. DebouncingOnClickListener
 * ignores further clicks on any debounced view until the main thread runs a reset it posts, so a
 * fast double tap reaches click once.
 */
package com.evnelia.Cutter.audiorecorder.master.fragment.myAudio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.utils.view.common.CustomRecyclerView;

/**
 * Binds the list and the player views of FragmentStudioAudio and routes the five player clicks to
 * click(View). unbind() clears them again.
 */
public class FragmentStudioAudio_ViewBinding implements Unbinder {
  /**
   * This is null after unbind, and the check in unbind relies on that.
   */
  private FragmentStudioAudio target;

  /**
   * Holds a view only so unbind can remove its listener. view2131165503 holds imClose,
   * view2131165507 imPrevious, view2131165508 imPlayPause, view2131165509 imNext and
   * view2131165405 loPlayAudio.
   */
  private View view2131165503;

  private View view2131165507;

  private View view2131165508;

  private View view2131165509;

  private View view2131165405;

  @UiThread
  public FragmentStudioAudio_ViewBinding(final FragmentStudioAudio target, View source) {
    this.target = target;

    View view;
    // source is the fragment's inflated layout, which must hold every id below.
    target.lvFiles = Utils.findRequiredViewAsType(source, R.id.lvFiles, "field 'lvFiles'", CustomRecyclerView.class);
    target.tvNoFileAudio = Utils.findRequiredViewAsType(source, R.id.tvNoFileAudio, "field 'tvNoFileAudio'", TextView.class);
    // Lookup and cast are split here because the same view also gets a listener. The description
    // names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.imClose, "field 'imClose' and method 'click'");
    target.imClose = Utils.castView(view, R.id.imClose, "field 'imClose'", ImageView.class);
    view2131165503 = view;
    // The tapped view is passed on as is, so click can tell the buttons apart by getId.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tvCurrent, "field 'tvCurrent'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.tvMax = Utils.findRequiredViewAsType(source, R.id.tvMax, "field 'tvMax'", TextView.class);
    target.tvNameAudio = Utils.findRequiredViewAsType(source, R.id.tvNameAudio, "field 'tvNameAudio'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imPlayPause, "field 'imPlayPause' and method 'click'");
    target.imPlayPause = Utils.castView(view, R.id.imPlayPause, "field 'imPlayPause'", ImageView.class);
    view2131165508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imNext, "field 'imNext' and method 'click'");
    target.imNext = Utils.castView(view, R.id.imNext, "field 'imNext'", ImageView.class);
    view2131165509 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The click list includes loPlayAudio, but click() has no case for it, so a tap on the
    // player row does nothing.
    view = Utils.findRequiredView(source, R.id.loPlayAudio, "field 'loPlayAudio' and method 'click'");
    // Assigned without castView, since the field takes any View.
    target.loPlayAudio = view;
    view2131165405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // imPrevious has a click but no field.
    view = Utils.findRequiredView(source, R.id.imPrevious, "method 'click'");
    view2131165507 = view;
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
    // A local copy, so the fragment's fields can still be cleared through it after this.target is
    // set to null.
    FragmentStudioAudio target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are cleared first. The clickable views are still reachable through
    // this object's own fields, which are needed below to detach the listeners.
    target.lvFiles = null;
    target.tvNoFileAudio = null;
    target.imClose = null;
    target.tvCurrent = null;
    target.seekBar = null;
    target.tvMax = null;
    target.tvNameAudio = null;
    target.imPlayPause = null;
    target.imNext = null;
    target.loPlayAudio = null;

    // Removing the listeners drops their references to the fragment.
    view2131165503.setOnClickListener(null);
    view2131165503 = null;
    view2131165508.setOnClickListener(null);
    view2131165508 = null;
    view2131165509.setOnClickListener(null);
    view2131165509 = null;
    view2131165405.setOnClickListener(null);
    view2131165405 = null;
    view2131165507.setOnClickListener(null);
    view2131165507 = null;
  }
}
