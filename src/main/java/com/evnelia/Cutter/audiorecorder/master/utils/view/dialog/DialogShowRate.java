/*
 * Shows a five-star rating dialog. Any star tap records in shared preferences that feedback has
 * been shown, then fills the stars up to and including the one tapped. After a one-second delay
 * the dialog shows a thank-you toast and closes. A five-star tap instead opens the app's store
 * page. The layout is inflated once in the constructor, and the star views are looked up from it
 * before any click can arrive.
 */
package com.evnelia.Cutter.audiorecorder.master.utils.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnelia.Cutter.audiorecorder.master.R;

public class DialogShowRate extends AlertDialog implements View.OnClickListener {
    private Activity mActivity;
    private ImageView ivRate1;
    private ImageView ivRate2;
    private ImageView ivRate3;
    private ImageView ivRate4;
    private ImageView ivRate5;
    /**
     * The inflated content view; star views are found through it rather than the dialog, since
     * `setView` only attaches it when the dialog is created.
     */
    private View dialogView;

    @SuppressLint("InflateParams")
    public DialogShowRate(Activity activity) {
        super(activity);
        // Inflating with a null parent is why the lint warning is suppressed; `setView` supplies
        // the container later.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_show_rate, null);
        setView(dialogView);

        this.mActivity = activity;

        initViews();
    }

    private void initViews() {
        ivRate1 = (ImageView) dialogView.findViewById(R.id.dialog_start_1);
        ivRate2 = (ImageView) dialogView.findViewById(R.id.dialog_start_2);
        ivRate3 = (ImageView) dialogView.findViewById(R.id.dialog_start_3);
        ivRate4 = (ImageView) dialogView.findViewById(R.id.dialog_start_4);
        ivRate5 = (ImageView) dialogView.findViewById(R.id.dialog_start_5);

        ivRate1.setOnClickListener(this);
        ivRate2.setOnClickListener(this);
        ivRate3.setOnClickListener(this);
        ivRate4.setOnClickListener(this);
        ivRate5.setOnClickListener(this);
    }

    private void ShowReview() {
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so the flag is saved for a tap on any star and even for an
        // unmatched id.
        mActivity.getSharedPreferences("MY_FILE_DATA", Context.MODE_PRIVATE).edit().putBoolean("IS_SHOW_FEEDBACK", true).apply();
        // Each case fills stars 1 through n; for example, tapping star 3 sets `ivRate1` to
        // `ivRate3` as selected and leaves 4 and 5 unchanged.
        switch (v.getId()) {
            case R.id.dialog_start_1:
                ivRate1.setImageResource(R.drawable.ic_star_select);
                // The handler is created on the click's thread, the main thread, so the delayed
                // toast and dismiss run there after 1000 ms and the user sees the filled stars
                // first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "Thanks for your review!", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }, 1000);
                break;
            case R.id.dialog_start_2:
                ivRate1.setImageResource(R.drawable.ic_star_select);
                ivRate2.setImageResource(R.drawable.ic_star_select);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "Thanks for your review!", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }, 1000);
                break;
            case R.id.dialog_start_3:
                ivRate1.setImageResource(R.drawable.ic_star_select);
                ivRate2.setImageResource(R.drawable.ic_star_select);
                ivRate3.setImageResource(R.drawable.ic_star_select);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "Thanks for your review!", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }, 1000);
                break;
            case R.id.dialog_start_4:
                ivRate1.setImageResource(R.drawable.ic_star_select);
                ivRate2.setImageResource(R.drawable.ic_star_select);
                ivRate3.setImageResource(R.drawable.ic_star_select);
                ivRate4.setImageResource(R.drawable.ic_star_select);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "Thanks for your review!", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }, 1000);
                break;
            case R.id.dialog_start_5:
                ivRate1.setImageResource(R.drawable.ic_star_select);
                ivRate2.setImageResource(R.drawable.ic_star_select);
                ivRate3.setImageResource(R.drawable.ic_star_select);
                ivRate4.setImageResource(R.drawable.ic_star_select);
                ivRate5.setImageResource(R.drawable.ic_star_select);
                // Only a five-star rating sends the user to the store review page, and it shows no
                // thank-you toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowReview();
                        dismiss();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }
}
