// Stand-in for the Facebook Audience Network SDK: the error handed to InterstitialAdListener.onError.
package com.facebook.ads;

public class AdError {
}
