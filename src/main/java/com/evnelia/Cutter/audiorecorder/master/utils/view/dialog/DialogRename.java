/*
 * Shows a rename dialog that displays the current file name and collects a new name for it. The
 * factory method builds the dialog, styles its window, stores the caller's context, callback and
 * current name, then fills the label. The OK handler rejects an empty name or one that
 * `Constant.isFileNameFree` reports as taken, each with a toast, and otherwise passes the text to
 * `OnResult.rename` and closes.
 */
package com.evnelia.Cutter.audiorecorder.master.utils.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

public class DialogRename extends Dialog {

    /**
     * Must be an `Activity`, because the OK branch casts it to one to hide the keyboard.
     */
    private Context context;
    private OnResult onResult;
    private String fileName;
    @BindView(R.id.edt_rename)
    EditText edtReName;
    @BindView(R.id.tv_name_dialog_rename)
    TextView tvNameDialogRename;

    public DialogRename(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_rename);
        ButterKnife.bind(this);
    }

    /**
     * The constructor has already inflated the layout and bound the views, so `initData` can be
     * called at the end once `fileName` has been set.
     */
    public static DialogRename newInstance(String name, Context context, OnResult onResult) {
        DialogRename dialogRename = new DialogRename(context, R.style.myStyleActivity);
        dialogRename.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorBlackTrans30)));
        dialogRename.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogRename.context = context;
        dialogRename.onResult = onResult;
        dialogRename.fileName = name;
        dialogRename.initData();
        return dialogRename;
    }

    /**
     * Copies `fileName` into the title label; a null name throws here.
     */
    public void initData() {
        tvNameDialogRename.setText(fileName.toString());
    }

    @OnClick({R.id.tv_cancel_rename, R.id.tv_ok_rename})
    void onclick(View view) {
        // Cancel only breaks out of the switch, so it reaches the shared `dismiss` call below with
        // no callback.
        switch (view.getId()) {
            case R.id.tv_cancel_rename:
                break;
            case R.id.tv_ok_rename:
                Constant.hideSoftKeyboard((Activity) context,edtReName);
                // An empty entry shows a toast and returns early, so the dialog stays open for
                // another try.
                if ("".equals(edtReName.getText().toString())) {
                    Toast.makeText(getContext(), context.getString(R.string.file_name_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A false result from isFileNameFree is treated as the name already being taken.
                if (!Constant.isFileNameFree(edtReName.getText().toString())) {
                    Toast.makeText(getContext(), context.getString(R.string.file_name_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback receives the text exactly as typed, with no extension appended, and
                // the dialog closes only after it returns.
                onResult.rename(edtReName.getText().toString());
                break;
        }

        dismiss();
    }

    public interface OnResult {
        void rename(String name);
    }
}
