package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import com.evnelia.Cutter.audiorecorder.master.R;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ShareAppUtils {
    /**
     * Web store page prefix; the package name is appended to it for the share text and for
     * RateUs's browser fallback.
     */
    private static final String BASE_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static ShareAppUtils shareUtils;

    public static ShareAppUtils getInstance() {
        if (shareUtils == null) {
            shareUtils = new ShareAppUtils();
        }
        return shareUtils;
    }

    public void shareImageMore(Context context, String path) {
        disableExposure();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, getTextShare(context));
        Uri uri = Uri.parse("file:///" + path);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.text_share)));
    }

    /**
     * Same flow as shareImageMore, typed video/mp4, with the literal chooser title share.
     */
    public void shareVideoMore(Context context, String path) {
        disableExposure();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/mp4");
        intent.putExtra("android.intent.extra.TEXT", getTextShare(context));
        intent.putExtra("android.intent.extra.STREAM", Uri.parse("file:///" + path));
        context.startActivity(Intent.createChooser(intent, "share"));
    }

    /**
     * Audio variant of the same flow, typed audio/mp3.
     */
    public void shareVideoMusicMore(Context context, String path) {
        disableExposure();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("audio/mp3");
        intent.putExtra("android.intent.extra.TEXT", getTextShare(context));
        intent.putExtra("android.intent.extra.STREAM", Uri.parse("file:///" + path));
        context.startActivity(Intent.createChooser(intent, "share"));
    }

    /**
     * Shares straight to one app: packName is tested as a prefix of each lowercased package name,
     * so it needs to be lowercase to match, and the first match in the package manager's order
     * wins.
     */
    public void shareVideoApplication(Context context, String packName, String path) {
        disableExposure();
        boolean isExist = false;
        Intent shareVideo = new Intent("android.intent.action.SEND");
        shareVideo.setType("video/mp4");
        shareVideo.putExtra("android.intent.extra.TEXT", getTextShare(context));
        shareVideo.putExtra("android.intent.extra.STREAM", Uri.parse("file:///" + path));
        // Querying with the full intent limits the candidates to activities that accept a
        // video/mp4 send.
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareVideo, 0);
        Iterator it = resInfos.iterator();
        while (it.hasNext()) {
            ResolveInfo info = (ResolveInfo) it.next();
            if (info.activityInfo.packageName.toLowerCase().startsWith(packName)) {
                // Pinning the package makes startActivity bypass the chooser.
                shareVideo.setPackage(info.activityInfo.packageName);
                isExist = true;
                break;
            }
        }
        if (isExist) {
            context.startActivity(shareVideo);
        } else {
            // Reached when no accepting app has the prefix; nothing is started.
            Toast.makeText(context, context.getString(R.string.install_application), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Audio twin of shareVideoApplication, typed audio/mp3, with the same prefix matching and
     * install toast.
     */
    public void shareMusicApplication(Context context, String packName, String path) {
        disableExposure();
        boolean isExist = false;
        Intent shareSong = new Intent("android.intent.action.SEND");
        shareSong.setType("audio/mp3");
        shareSong.putExtra("android.intent.extra.TEXT", getTextShare(context));
        shareSong.putExtra("android.intent.extra.STREAM", Uri.parse("file:///" + path));
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareSong, 0);
        Iterator it = resInfos.iterator();
        while (it.hasNext()) {
            ResolveInfo info = (ResolveInfo) it.next();
            if (info.activityInfo.packageName.toLowerCase().startsWith(packName)) {
                shareSong.setPackage(info.activityInfo.packageName);
                isExist = true;
                break;
            }
        }
        if (isExist) {
            context.startActivity(shareSong);
        } else {
            Toast.makeText(context, context.getString(R.string.install_application), Toast.LENGTH_SHORT).show();
        }
    }

    public void shareImageApplication(Context context, String packName, String path) {
        disableExposure();
        boolean isExist = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, getTextShare(context));
        Uri uri = Uri.parse("file:///" + path);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(share, 0);
        Iterator it = resInfos.iterator();
        while (it.hasNext()) {
            ResolveInfo info = (ResolveInfo) it.next();
            if (info.activityInfo.packageName.toLowerCase().startsWith(packName)) {
                share.setPackage(info.activityInfo.packageName);
                isExist = true;
                break;
            }
        }
        if (isExist) {
            context.startActivity(share);
        } else {
            Toast.makeText(context, context.getString(R.string.install_application), Toast.LENGTH_SHORT).show();
        }
    }

    public void disableExposure() {
        if (FunctionUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]);
                m.invoke(null, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats R.string.text_share_image with the app name and a link; package com.example.app
     * gives the BASE_GOOGLE_PLAY prefix followed by com.example.app.
     */
    private String getTextShare(Context context) {
        String appName = context.getString(R.string.app_name);
        String appLink = BASE_GOOGLE_PLAY + context.getPackageName();
        return context.getString(R.string.text_share_image, new Object[]{appName, appLink});
    }

    /**
     * Opens the store's list of the developer's apps (R.string.more_apps_publisher), in the store
     * app when there is one, else in the browser.
     */
    public void MoreApp(Activity activity) {
        String publisher = activity.getString(R.string.more_apps_publisher);
        openStore(activity, "market://search?q=pub:" + publisher,
                "https://play.google.com/store/search?q=pub:" + publisher);
    }

    /**
     * Opens this app's store page, in the store app when there is one, else in the browser.
     */
    public void RateUs(Activity activity) {
        openStore(activity, "market://details?id=" + activity.getPackageName(),
                BASE_GOOGLE_PLAY + activity.getPackageName());
    }

    /**
     * The market: URI resolves only when a store app is installed. Its ActivityNotFoundException
     * triggers the https URL in a browser, and a failure there is only printed.
     */
    private void openStore(Activity activity, String marketUrl, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    //mail
    public void SendEmailMore(Context context, String[] email, String subject, String text) {
        disableExposure();
        // A SENDTO with an empty mailto: lets the recipients come from the email array in
        // EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, email);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Checking resolveActivity first means a device with no email app gets the toast instead
        // of an ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.install_application), Toast.LENGTH_SHORT).show();
        }
    }
}
