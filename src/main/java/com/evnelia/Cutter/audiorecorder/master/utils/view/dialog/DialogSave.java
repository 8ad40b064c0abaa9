/*
 * Shows a save dialog that asks for a file name and, for audio, a "set as" target chosen from a
 * spinner. `newInstance` stores the context, the save type and the callback. `initView`,
 * `initControl` and `initData` must then be called in that order, because each one relies on
 * fields set by the step before it. On OK, the name is checked for emptiness and for a clash with
 * an existing ".mp3" or ".mp4" file. For audio, write-settings permission is also checked. The
 * result goes to `OnResult.save`.
 */
package com.evnelia.Cutter.audiorecorder.master.utils.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DialogSave extends Dialog implements View.OnClickListener {

    private OnResult onResult;
    private Context context;
    /**
     * Holds the spinner choice converted to a tag string; it is set only on an audio save.
     */
    private String setAs;
    private LinearLayout llSaveAs;
    private RelativeLayout rlMain;
    private TextView tvOk, tvCancel;
    private EditText edtName;
    /**
     * Compared against the literal strings "save audio" and "save video"; any other value skips
     * both the name check and the callback.
     */
    private String saveType;
    private LinearLayout llAllDialog;
    private Spinner mSpinner;

    public DialogSave(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_save);
    }


    /**
     * The order of the items fixes the spinner positions 0 to 4 that `onClick` maps to tags, so a
     * reorder here must be matched there.
     */
    public void initData() {
        List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.none));
        items.add(context.getString(R.string.music));
        items.add(context.getString(R.string.ringtone));
        items.add(context.getString(R.string.alarm));
        items.add(context.getString(R.string.notifi));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.item_spinner, items);
        mSpinner.setAdapter(adapter);
        // Video saves hide the whole "save as" row, because a video result carries no target.
        if (saveType.equals("save video")) {
            llSaveAs.setVisibility(View.GONE);
        }
    }

    public void initControl() {
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        rlMain.setOnClickListener(this);
        // Giving `llAllDialog` a listener with no matching case makes it clickable, so taps on the
        // dialog body are consumed there and do not reach `rlMain`'s dismiss.
        llAllDialog.setOnClickListener(this);
    }

    /**
     * Uses `context` for the popup drawable, so it must run after `newInstance` has set it.
     */
    public void initView() {
        llSaveAs = findViewById(R.id.ll_save_as);
        rlMain = findViewById(R.id.rl_main);
        tvOk = findViewById(R.id.tv_ok);
        tvCancel = findViewById(R.id.tv_cancel);
        edtName = findViewById(R.id.edt_name);
        llAllDialog = findViewById(R.id.ll_all_dialog);
        mSpinner = findViewById(R.id.spinner);
        // The spinner's popup is private; reach it by reflection to set its background
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(mSpinner);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_border_spinner));
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
        }
    }

    /**
     * Only stores state; the caller must still run the three init methods before showing the
     * dialog.
     */
    public static DialogSave newInstance(Context context, String type, OnResult result) {
        DialogSave dialogSave = new DialogSave(context, R.style.myStyleActivity);
        dialogSave.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogSave.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogSave.onResult = result;
        dialogSave.context = context;
        dialogSave.saveType = type;
        return dialogSave;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the outer layout closes the dialog just like Cancel.
            case R.id.rl_main:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:

                Constant.hideSoftKeyboard((Activity) context, edtName);
                if ("".equals(edtName.getText().toString())) {
                    Toast.makeText(getContext(), context.getString(R.string.file_name_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The extension is added only for the name check, while the callback below
                // receives the bare name.
                if (saveType.equals("save audio")) {
                    if (!Constant.isFileNameFree(edtName.getText().toString() + ".mp3")) {
                        Toast.makeText(getContext(), context.getString(R.string.file_name_exist), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (saveType.equals("save video")) {
                    if (!Constant.isFileNameFree(edtName.getText().toString() + ".mp4")) {
                        Toast.makeText(getContext(), context.getString(R.string.file_name_exist), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (saveType.equals("save audio")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Without permission to write system settings, this opens the app's
                        // settings page and returns, leaving the dialog open so the user can press
                        // OK again afterwards.
                        if (!Settings.System.canWrite(context)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                            return;
                        }
                    }
                    // Maps the spinner position to a tag; for example, picking the third item
                    // (position 2, "ringtone") yields "Ringtone".
                    switch (mSpinner.getSelectedItemPosition()) {
                        case 0:
                            setAs = "none";
                            break;
                        case 1:
                            setAs = "music";
                            break;
                        case 2:
                            setAs = "Ringtone";
                            break;
                        case 3:
                            setAs = "Alarm";
                            break;
                        case 4:
                            setAs = "Notification";
                            break;
                        default:
                            break;
                    }

                    onResult.save(edtName.getText().toString(), setAs);
                } else if (saveType.equals("save video")) {
                    // Video saves pass an empty type because there is no spinner choice.
                    onResult.save(edtName.getText().toString(), "");
                }

                // Reached only after a successful save, or when the save type matches neither
                // case.
                dismiss();
                break;
        }
    }


    public interface OnResult {
        void save(String name, String type);
    }
}
