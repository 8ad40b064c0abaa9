/*
 * Holds one interstitial ad from each of two networks in static fields and shows whichever is
 * ready, with a stored priority deciding which is tried first. loadAdInter must run before
 * showInter, since it reads the priority into AD_PRORITY and starts both loads; until then
 * AD_PRORITY is 0 and showInter takes the Facebook-first path. When the preferred network's ad
 * loads, the registered LoadDataListener is notified, so setLoadDataListener belongs before
 * loading. showInter spaces out displays using a timestamp kept in the same preferences file.
 */
package com.facebook.msdk.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ShowAdInterstitial {

    /**
     * Priority codes compared with the stored AD_PRIORITY value; any value other than
     * TYPE_AD_ADMOB makes showInter try Facebook first.
     */
    private static int TYPE_AD_FACE = 1;
    private static int TYPE_AD_ADMOB = 2;

    public static ShowAdInterstitial INSTANCE;
    /**
     * Cached from preferences by loadAdInter, then read by showInter and both load callbacks to
     * pick the preferred network.
     */
    private static int AD_PRORITY;

    public static void loadAdInter(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("MY_FILE_DATA", Context.MODE_PRIVATE);
        // Defaults to 2, so AdMob is preferred when no priority has been saved.
        AD_PRORITY = sharedPreferences.getInt("AD_PRIORITY", 2);
        loadInterAdmob(mContext);
        loadAdInterFaceBook(mContext);
    }

    public static com.facebook.ads.InterstitialAd mInterAdFaceBook;
    public static InterstitialAd mInterAdAdmob;


    public static ShowAdInterstitial getInstance() {
        if (INSTANCE != null) return INSTANCE;
        else return new ShowAdInterstitial();
    }

    private static LoadDataListener loadDataListener;

    public static void setLoadDataListener(LoadDataListener loadDataListener) {
        ShowAdInterstitial.loadDataListener = loadDataListener;
    }

    public static LoadDataListener getLoadDataListener() {
        return loadDataListener;
    }

    /**
     * Creates a new AdMob interstitial on every call, replacing the one in mInterAdAdmob, and
     * starts loading it.
     */
    private static void loadInterAdmob(final Context mContext) {
        mInterAdAdmob = new InterstitialAd(mContext);
        mInterAdAdmob.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterAdAdmob.loadAd(new AdRequest.Builder().build());
        mInterAdAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only the preferred network reports readiness, so the listener is not told when
                // the fallback network loads.
                if (AD_PRORITY == TYPE_AD_ADMOB) {
                    getLoadDataListener().onLoadSuccess();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A shown AdMob ad is not reused, so a replacement starts loading as soon as the
                // user closes it.
                loadInterAdmob(mContext);
            }
        });
    }

    // Shows the preferred network's ad first and falls back to the other one,
    // but only once the minimum interval since the last shown ad has passed.
    public static boolean showInter(final Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("MY_FILE_DATA", Context.MODE_PRIVATE);
        if (AD_PRORITY == TYPE_AD_ADMOB) {
            long lastTimeShowInter = sharedPreferences.getLong("LAST_TIME_INSIDE", 0);
            int timeShowBetwenInter = sharedPreferences.getInt("TIME_SHOW_BETTWEN_IN_APP", 20);
            // Compares whole seconds, and the gap must exceed the interval: last show at 100000 ms
            // and now 125500 ms gives 125 - 100 = 25 > 20, so an ad may show, while a gap of
            // exactly 20 does not pass. A missing timestamp reads as 0, which lets the first call
            // through.
            if ((System.currentTimeMillis() / 1000) - lastTimeShowInter / 1000 > timeShowBetwenInter) {
                if (mInterAdAdmob != null && mInterAdAdmob.isLoaded()) {
                    mInterAdAdmob.show();
                    // Saved in milliseconds, matching the division by 1000 in the check above.
                    sharedPreferences.edit().putLong("LAST_TIME_INSIDE", System.currentTimeMillis()).apply();
                    return true;
                } else if (mInterAdFaceBook != null && mInterAdFaceBook.isAdLoaded()) {
                    mInterAdFaceBook.show();
                    sharedPreferences.edit().putLong("LAST_TIME_INSIDE", System.currentTimeMillis()).apply();
                    // The Facebook ad is reloaded right after being shown, whereas AdMob reloads
                    // from its onAdClosed callback.
                    loadAdInterFaceBook(mContext);
                    return true;
                }
            }
        } else {
            long lastTimeShowInter = sharedPreferences.getLong("LAST_TIME_INSIDE", 0);
            int timeShowBetwenInter = sharedPreferences.getInt("TIME_SHOW_BETTWEN_IN_APP", 20);
            if ((System.currentTimeMillis() / 1000) - lastTimeShowInter / 1000 > timeShowBetwenInter) {
                if (mInterAdFaceBook != null && mInterAdFaceBook.isAdLoaded()) {
                    mInterAdFaceBook.show();
                    sharedPreferences.edit().putLong("LAST_TIME_INSIDE", System.currentTimeMillis()).apply();
                    loadAdInterFaceBook(mContext);
                    return true;
                } else if (mInterAdAdmob != null && mInterAdAdmob.isLoaded()) {
                    mInterAdAdmob.show();
                    sharedPreferences.edit().putLong("LAST_TIME_INSIDE", System.currentTimeMillis()).apply();
                    return true;
                }
            }

        }
        // Reached when the interval has not passed or neither ad is loaded; no timestamp is
        // written, so a later call can try again.
        return false;
    }


    /**
     * Builds a fresh Facebook interstitial, attaches its listener, then starts the load; called
     * from loadAdInter and after each Facebook show.
     */
    private static void loadAdInterFaceBook(final Context mContext) {
        mInterAdFaceBook = new com.facebook.ads.InterstitialAd(mContext, "YOUR_PLACEMENT_ID");
        mInterAdFaceBook.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Mirrors the AdMob callback: the listener hears about this load only when
                // Facebook is the preferred network.
                if (AD_PRORITY == TYPE_AD_FACE) {
                    getLoadDataListener().onLoadSuccess();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        mInterAdFaceBook.loadAd();
    }
}
