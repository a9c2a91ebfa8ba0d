/*
 * Declares the callbacks through which ad code reports events: an ad unit being loaded, shown,
 * clicked, closed or failing, generic events carrying a count or an AdError, and warning, login
 * and sign-up entries, each keyed by strings.
 */
package com.adsdk.core.callback;

import com.adsdk.core.AdError;

public interface EventTracker {

    	void onAdShown(String unitId, String format, String event);

    	void logEventWithCount(String category, String action, String label, int count);

    	void logEventWithParams(String category, String action, String label, AdError value);

    	void onAdLoaded(String unitId, String network, String format);

    	void onAdClicked(String unitId, String format, String event);

    	void onAdFailed(String unitId, String format, String errorCode);

    	void onAdClosed(String unitId, String format, String event);

    	void logWarning(String placement, String category, String value);

    	void logLogin(String placement, String category, String value);

    	void logSignUp(String placement, String category, String value);
}
