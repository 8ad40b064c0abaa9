/*
 * Callback that ShowAdInterstitial invokes once the preferred network's interstitial has loaded.
 */
package com.facebook.msdk.view;

public interface LoadDataListener {
    public void onLoadSuccess();
}
