/*
 * Connects the rename dialog's layout views to its fields and click handler. The constructor looks
 * up the text field, the name label and both buttons, and fails if any is absent. Both buttons
 * route their clicks to the dialog's single `onclick` method. `unbind` releases everything the
 * constructor set up.
 */
package com.evnelia.Cutter.audiorecorder.master.utils.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnelia.Cutter.audiorecorder.master.R;

public class DialogRename_ViewBinding implements Unbinder {
  private DialogRename target;

  private View view2131165555;

  private View view2131165561;

  @UiThread
  public DialogRename_ViewBinding(DialogRename target) {
    // Searches the dialog window's decor view, which is the root that holds the inflated content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogRename_ViewBinding(final DialogRename target, View source) {
    this.target = target;

    View view;
    target.edtReName = Utils.findRequiredViewAsType(source, R.id.edt_rename, "field 'edtReName'", EditText.class);
    target.tvNameDialogRename = Utils.findRequiredViewAsType(source, R.id.tv_name_dialog_rename, "field 'tvNameDialogRename'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel_rename, "method 'onclick'");
    view2131165555 = view;
    // The debouncing listener filters rapid repeat clicks before calling `onclick`, so one tap
    // cannot trigger the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok_rename, "method 'onclick'");
    view2131165561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogRename target = this.target;
    // Calling `unbind` a second time throws, because the first call sets `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the dialog's view fields and the stored button references so the views can be
    // released.
    target.edtReName = null;
    target.tvNameDialogRename = null;

    view2131165555.setOnClickListener(null);
    view2131165555 = null;
    view2131165561.setOnClickListener(null);
    view2131165561 = null;
  }
}
