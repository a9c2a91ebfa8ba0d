package com.adsdk.core.callback;

import com.adsdk.core.AdError;

public interface EventTracker {

    	void logEvent(String category, String action, String label);

    	void logEventWithCount(String category, String action, String label, int count);

    	void logEventWithParams(String category, String action, String label, AdError value);

    	void logScreenView(String category, String eventId, String screenName);

    	void logUserProperty(String placement, String category, String label);

    	void logPurchase(String placement, String category, String label);

    	void logCrash(String placement, String category, String value);

    	void logWarning(String placement, String category, String value);

    	void logLogin(String placement, String category, String value);

    	void logSignUp(String placement, String category, String value);
}
