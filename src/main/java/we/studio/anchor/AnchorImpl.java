/*
 * Sends app analytics events to up to four reporting libraries: Firebase Analytics, AppsFlyer,
 * Umeng and the Facebook app-events logger. Each library is called through reflection, so a
 * library that is absent only produces a verbose log line. Every public report method returns
 * early while AnchorConfig.debugMode is set. Otherwise it builds a string map under a fixed event
 * name and passes it to the private send method of each backend whose AnchorConfig flag is on, in
 * the order Firebase, AppsFlyer, Umeng, Facebook. Shared state lives in AnchorPrefs, which init
 * prepares. reportMopubImpression caches network, placement, currency and revenue values there,
 * and the delayed reportAdImpression reads them, converts them with a stored rate table and then
 * clears them.
 */
package we.studio.anchor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. Its only instance field is the cached
 * Facebook logger; the rest of its state is the static AnchorConfig flags and the AnchorPrefs
 * storage.
 */
class AnchorImpl {

    /**
     * Created lazily by initInstance, which both getInstance and init can reach.
     */
    private static AnchorImpl instance = null;
    private static void initInstance() {
        // Locking on the class object makes the null check and the construction one step, so two
        // threads racing here still create a single instance.
        synchronized (AnchorImpl.class) {
            if (instance == null) {
                instance = new AnchorImpl();
            }
        }
    }

    /**
     * This holds the class lock and then calls initInstance, which takes the same lock again. Java
     * monitors are reentrant, so the nested synchronized block does not deadlock.
     */
    static AnchorImpl getInstance() {
        synchronized (AnchorImpl.class) {
            if (null == instance) {
                initInstance();
            }
        }
        return instance;
    }

    /**
     * AnchorPrefs.init runs before anything else so that AnchorPrefs is ready for the report
     * methods, which read and write through it. Then the singleton is ensured, and the AppsFlyer
     * device id is copied into a Firebase user property.
     */
    void init(final Context context) {
        AnchorPrefs.init(context);
        if (null == instance) {
            initInstance();
        }
        // The call goes through the shared singleton rather than this, so the property is set on
        // the one instance the rest of the code uses.
        instance.setFirebaseUserAppId(context);
    }

    /**
     * Sets one Firebase user property by reflection: FirebaseAnalytics.getInstance(context), then
     * setUserProperty(key, value). Any Exception or Error, such as the library class being absent,
     * is turned into text and logged at verbose level rather than passed to the caller.
     */
    void setFirebaseUserProperty(final Context context, String key, String value) {
        AnchorLogger.debug("AnchorImpl setFireBaseProperty Analytics: key= " + key + ", value= " + value);
        String errorMsg = null;
        try {
            Class fba = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            // The null receiver on invoke makes this a static call, so the returned object is the
            // library's shared analytics instance.
            Object fbaInst = fba.getMethod("getInstance", Context.class).invoke(null, context);
            fba.getMethod("setUserProperty", String.class, String.class).invoke(fbaInst, key, value);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        // errorMsg stays null on success, so this log line is written only when one of the catch
        // blocks ran.
        if (!TextUtils.isEmpty(errorMsg)) {
            AnchorLogger.verbose("AnchorImpl setFireBaseProperty error : "+errorMsg);
        }
    }

    /**
     * An empty or null userId is rejected with a warning before any reflection is attempted.
     */
    void setFirebaseUserId(final Context context, String userId) {
        AnchorLogger.debug("AnchorImpl setFireBaseUserId Analytics: userId= " + userId);
        String errorMsg = null;
        if (!TextUtils.isEmpty(userId)) {
            try {
                Class fba = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                Object fbaInst = fba.getMethod("getInstance", Context.class).invoke(null, context);
                fba.getMethod("setUserId", String.class).invoke(fbaInst, userId);
            } catch (ClassNotFoundException e) {
                errorMsg = String.valueOf(e);
            } catch (NoSuchMethodException e) {
                errorMsg = String.valueOf(e);
            } catch (IllegalAccessException e) {
                errorMsg = String.valueOf(e);
            } catch (InvocationTargetException e) {
                errorMsg = String.valueOf(e);
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                AnchorLogger.verbose("AnchorImpl setFireBaseUserId error : "+errorMsg);
            }
        } else {
            AnchorLogger.warn("AnchorImpl setFireBaseUserId failed: userId is null!");
        }
    }

    /**
     * Passes the user id to AppsFlyerLib.getInstance().setCustomerUserId by reflection. Unlike
     * setFirebaseUserId there is no empty check, so null or "" is handed over as given.
     */
    void setAppsFlyerCustomerUserId(final Context context, String userId) {
        AnchorLogger.debug("AnchorImpl setAppsFlyerCustomerUserId Analytics: userId= " + userId);
        String errorMsg = null;
        try {
            Class appsFlyer = Class.forName("com.appsflyer.AppsFlyerLib");
            Object instance = appsFlyer.getMethod("getInstance").invoke(null);
            appsFlyer.getMethod("setCustomerUserId", String.class).invoke(instance, userId);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            AnchorLogger.verbose("AnchorImpl sendAppsFlyerEvent error : "+errorMsg);
        }
    }

    /**
     * Reads the device's local IP from DeviceInfo and stores it as the Firebase user property
     * "ip". When no address is found, only a warning is logged and no property is set.
     */
    void setFirebaseIp(final Context context) {
        String ip = DeviceInfo.getLocalIpAddress();
        if (!TextUtils.isEmpty(ip)) {
            AnchorLogger.debug("AnchorImpl setFireBaseIp: " + ip);
            setFirebaseUserProperty(context, "ip", ip);
        } else {
            AnchorLogger.warn("AnchorImpl setFireBaseIp failed: ip is null!");
        }
    }

    /**
     * Looks up the AppsFlyer device id through getAppsFlyerUID(context) and, when it is non-empty,
     * copies it into the Firebase user property "user_app_id". setFirebaseUserProperty catches its
     * own failures, so only failures of the AppsFlyer calls reach the catch blocks here.
     */
    private void setFirebaseUserAppId(final Context context) {
        AnchorLogger.debug("AnchorImpl setFireBaseUserAppId Analytics");
        String errorMsg = null;
        try {
            Class appsFlyer = Class.forName("com.appsflyer.AppsFlyerLib");
            Object instance = appsFlyer.getMethod("getInstance").invoke(null);
            // The cast expects a String. Any other return type throws ClassCastException, which
            // the Exception handler below logs.
            String userAppId = (String) appsFlyer.getMethod("getAppsFlyerUID", Context.class).invoke(instance, context);
            if (!TextUtils.isEmpty(userAppId)) {
                AnchorLogger.debug("AnchorImpl setFireBaseUserAppId: " + userAppId);
                setFirebaseUserProperty(context, "user_app_id", userAppId);
            }

        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            AnchorLogger.verbose("AnchorImpl setFireBaseUserAppId error : "+errorMsg);
        }
    }

    /**
     * Copies extras into a Bundle, skipping null entries and any pair whose key or value is null
     * or empty, then calls FirebaseAnalytics.logEvent(event, bundle) by reflection. With null or
     * empty extras the event is still logged with an empty Bundle. This filtering lets the report
     * methods put possibly-null arguments into their maps without checking them.
     */
    private void sendFirebaseEvent(final Context context, String event, Map<String,String> extras) {
        AnchorLogger.debug("AnchorImpl sendFireBaseEvent Analytics:" + event);
        Bundle bundle = new Bundle();
        if (null != extras && !extras.isEmpty()) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                // Example: extras {type=null, result="1"} yield a Bundle holding only result=1.
                if (null != entry && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        String errorMsg = null;
        try {
            Class fba = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Object fbaInst = fba.getMethod("getInstance", Context.class).invoke(null, context);
            fba.getMethod("logEvent", String.class, Bundle.class).invoke(fbaInst, event, bundle);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            AnchorLogger.verbose("AnchorImpl sendFireBaseEvent error : " + errorMsg);
        }
    }

    /**
     * Applies the same filtering as sendFirebaseEvent, but into a fresh Map<String,Object>,
     * because trackEvent takes a Map. The caller's map is only read, never changed.
     */
    private void sendAppsFlyerEvent(final Context context, String event, Map<String,String> extras) {
        AnchorLogger.debug("AnchorImpl sendAppsFlyerEvent Analytics:" + event);
        Map<String,Object> newExtras = new HashMap<>();
        if (null != extras && !extras.isEmpty()) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                if (null != entry && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())) {
                    newExtras.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String errorMsg = null;
        try {
            Class appsFlyer = Class.forName("com.appsflyer.AppsFlyerLib");
            Object instance = appsFlyer.getMethod("getInstance").invoke(null);
            // getMethod matches declared parameter types exactly, so the lookup needs Map.class
            // even though the argument is a HashMap.
            appsFlyer.getMethod("trackEvent", Context.class, String.class, Map.class)
                    .invoke(instance, context, event, newExtras);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            AnchorLogger.verbose("AnchorImpl sendAppsFlyerEvent error : "+errorMsg);
        }
    }

    /**
     * Sends through MobclickAgent.onEvent(Context, String, Map), using the same filtered copy of
     * extras as the AppsFlyer path.
     */
    private void sendUmengEvent(final Context context, String event, Map<String,String> extras) {
        AnchorLogger.debug("AnchorImpl sendUmengEvent Analytics:" + event);
        Map<String,Object> newExtras = new HashMap<>();
        if (null != extras && !extras.isEmpty()) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                if (null != entry && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())) {
                    newExtras.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String errorMsg = null;
        try {
            Class<?> umeng = Class.forName("com.umeng.analytics.MobclickAgent");
            // getDeclaredMethod finds only a method declared on MobclickAgent itself, not an
            // inherited one. Invoking with a null receiver requires onEvent to be static;
            // otherwise a NullPointerException is thrown and logged below.
            Method onEvent = umeng.getDeclaredMethod("onEvent", Context.class, String.class, Map.class);
            onEvent.invoke(null, context, event, newExtras);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            AnchorLogger.verbose("AnchorImpl sendUmengEvent error : " + errorMsg);
        }
    }

    /**
     * AppEventsLogger created on the first Facebook send and reused for every later event; it
     * stays null while creation fails.
     */
    private Object facebookLogger = null;
    /**
     * Creates the logger only when none is cached. A failed attempt leaves facebookLogger null, so
     * the next sendFacebookEvent tries again, using the context of that later call.
     */
    private void initFacebook(final Context context) {
        String errorMsg = null;
        if (null == facebookLogger) {
            try {
                Class<?> facebook = Class.forName("com.facebook.appevents.AppEventsLogger");
                Method newLogger = facebook.getMethod("newLogger", Context.class);
                facebookLogger = newLogger.invoke(null, context);
            } catch (Exception e) {
                errorMsg = String.valueOf(e);
            } catch (Error e) {
                errorMsg = String.valueOf(e);
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                AnchorLogger.verbose("AnchorImpl initFacebook error : " + errorMsg);
            }
        }
    }

    /**
     * Ensures the logger first. If it is still null, the event is dropped and nothing beyond
     * initFacebook's error is logged. Otherwise extras are filtered into a Bundle as for Firebase,
     * and logEvent is invoked on the cached logger instance.
     */
    private void sendFacebookEvent(final Context context, String event, Map<String,String> extras) {
        AnchorLogger.debug("AnchorImpl sendFacebookEvent Analytics:" + event);
        initFacebook(context);
        if (null != facebookLogger) {
            Bundle bundle = new Bundle();
            if (null != extras && !extras.isEmpty()) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    if (null != entry && !TextUtils.isEmpty(entry.getKey())
                            && !TextUtils.isEmpty(entry.getValue())) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
            }
            String errorMsg = null;
            try {
                Class<?> facebook = Class.forName("com.facebook.appevents.AppEventsLogger");
                Method logEvent = facebook.getMethod("logEvent", String.class, Bundle.class);
                logEvent.invoke(facebookLogger, event, bundle);
            } catch (Exception e) {
                errorMsg = String.valueOf(e);
            } catch (Error e) {
                errorMsg = String.valueOf(e);
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                AnchorLogger.verbose("AnchorImpl sendFacebookEvent error : " + errorMsg);
            }
        }
    }

    /**
     * Each report method starts with this same debugMode check, so while it is set nothing reaches
     * any backend and no preference is written by these methods.
     */
    public void reportAppStart(final Context context) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        // Sent with null extras, which every send method treats as no parameters.
        String event = "w_app_start";
        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, null);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, null);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, null);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, null);
        }
    }


    /**
     * Sends w_first_install to the enabled backends, then records first_install=true in
     * AnchorPrefs. The flag is written after the sends, and even when every backend is disabled.
     */
    public void reportFirstInstall(final Context context) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        String event = "w_first_install";
        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, null);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, null);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, null);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, null);
        }

        AnchorPrefs.putValue("first_install", true);
    }

    /**
     * Reports w_judge with description and result as given; null values are dropped later by the
     * send methods. A description of exactly "1" also sets the same first_install flag that
     * reportFirstInstall writes.
     */
    public void reportJudge(final Context context, String description, String result) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_judge";
        map.put("description", description);
        map.put("result", result);
        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
        // The literal comes first in equals, so a null description simply does not match.
        if ("1".equals(description)) {
            AnchorPrefs.putValue("first_install", true);
        }
    }

    /**
     * Success and failure share the event name w_sign_up and differ in result: "1" here and "0" in
     * reportSignUpFailed.
     */
    public void reportSignUpSuccess(final Context context, String type) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_sign_up";
        map.put("result", "1");
        map.put("type", type);
        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Failure variant of w_sign_up; a description is added only when one is given.
     */
    public void reportSignUpFailed(final Context context, String type, String description) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_sign_up";
        map.put("type", type);
        map.put("result", "0");
        if (!TextUtils.isEmpty(description)) {
            // A description over 100 characters is cut with substring(0, 99), which keeps its
            // first 99. A 150-character text becomes 99 characters, while one of exactly 100 is
            // sent whole.
            if (description.length() > 100) {
                map.put("description", description.substring(0, 99));
            } else {
                map.put("description", description);
            }
        }
        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }

    }

    /**
     * Same shape as reportSignUpSuccess, under the event name w_log_in.
     */
    public void reportLogInSuccess(final Context context, String type) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_log_in";
        map.put("type", type);
        map.put("result", "1");
        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Sends w_log_in with result "0". A null type is put into the map but dropped by the send
     * methods.
     */
    public void reportLogInFailed(final Context context, String type, String description) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_log_in";
        map.put("type", type);
        map.put("result", "0");
        if (!TextUtils.isEmpty(description)) {
            // Same limit as for sign-up failures: over 100 characters keeps the first 99.
            if (description.length() > 100) {
                map.put("description", description.substring(0, 99));
            } else {
                map.put("description", description);
            }
        }
        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * w_log_out carries only the result, with no type parameter.
     */
    public void reportLogOutSuccess(final Context context) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_log_out";
        map.put("result", "1");
        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    public void reportLogOutFailed(final Context context, String description) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_log_out";
        map.put("result", "0");
        if (!TextUtils.isEmpty(description)) {
            // The same 100-character limit applies, keeping the first 99 characters.
            if (description.length() > 100) {
                map.put("description", description.substring(0, 99));
            } else {
                map.put("description", description);
            }
        }
        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * itemId is stored as given. result goes through adResultCode, so "start", "success" and
     * "failed" become "2", "1" and "0", and any other text is sent unchanged.
     */
    public void reportAdTrigger(final Context context,String itemId,String result) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_ad_trigger";
        map.put("item_id", itemId);
        // result must be non-null: adResultCode switches on it, and a switch on a null String
        // throws NullPointerException before any event is sent.
        map.put("result", adResultCode(result));

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Every parameter here is optional, and only non-empty ones are mapped. sdkName and type are
     * translated through networkCode and adTypeCode; for example sdk_name "admob" becomes "2" and
     * type "reward" becomes "2".
     */
    public void reportAdFill(final Context context,String ecpm,String sdkName, String pid,
                             String type, String itemId) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_ad_fill";

        if (!TextUtils.isEmpty(ecpm)) {
            map.put("ecpm", ecpm);//ad unit estimated cpm
        }
        // The isEmpty check also keeps null away from networkCode, whose String switch would throw
        // on it.
        if (!TextUtils.isEmpty(sdkName)) {
            map.put("sdk_name", networkCode(sdkName));//ad network name
        }

        if (!TextUtils.isEmpty(pid)) {
            map.put("pid", pid);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", adTypeCode(type));
        }

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Builds the same five optional parameters as reportAdFill, under the event name w_ad_show.
     */
    public void reportAdShow(final Context context,String ecpm,String sdkName, String pid,String type, String itemId ) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_ad_show";
        if (!TextUtils.isEmpty(ecpm)) {
            map.put("ecpm", ecpm);
        }
        if (!TextUtils.isEmpty(sdkName)) {
            map.put("sdk_name", networkCode(sdkName));
        }
        if (!TextUtils.isEmpty(pid)) {
            map.put("pid", pid);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", adTypeCode(type));
        }

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Unlike the other ad reports, this event is assembled later from both the call's arguments
     * and the values cached by reportMopubImpression. The arguments are captured by the timer task
     * as effectively final values.
     */
    public void reportAdImpression(final Context context,String ecpm,String sdkName, String pid,
                                   String type, String itemId) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }

        // The impression is sent two seconds later on a new Timer thread rather than at once. This
        // gives reportMopubImpression time to store the network name, placement id, currency and
        // revenue for the same impression. Everything below runs on that timer thread, not the
        // caller's; the timer is cancelled by its one task, so its thread ends after it.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                timer.cancel();
                AnchorLogger.debug("call reportADImp");
                Map<String,String> map = new HashMap<>();
                String event = "w_ad_imp";

                // When reportMopubImpression stored nothing, the cached values default to ""
                // (revenue to "0"). That sends the code down the fallback branches, which use this
                // call's own arguments.
                String network_name = (String) AnchorPrefs.getValue("mopub_network_name", "");
                String network_pid = (String) AnchorPrefs.getValue("mopub_network_pid", "");
                String currency = (String) AnchorPrefs.getValue("mopub_currency", "");
                String revenue = (String) AnchorPrefs.getValue("mopub_revenue", "0");

                // This runs whether or not sdkName is used. A null sdkName gives no source, as
                // networkCode cannot switch on it.
                String source = sdkName == null ? null : networkCode(sdkName);

                if (!TextUtils.isEmpty(itemId)) {
                    map.put("item_id", itemId);
                }
                // Cached network data wins over the argument. A cached network_name "applovin_sdk"
                // with sdkName "admob" sends sdk_name "4"; with no cached name, sdkName "admob"
                // gives "2".
                if (!TextUtils.isEmpty(network_name)) {
                    map.put("sdk_name", networkCode(network_name));
                } else if (!TextUtils.isEmpty(sdkName)) {
                    map.put("sdk_name", networkCode(sdkName));//ad network name
                }
                // A cached placement id replaces pid and also adds source (the networkCode of the
                // caller's sdkName) and, when a currency is cached, value. A null source is
                // dropped by the send methods' filtering. Without a cached placement id, only the
                // caller's pid is used.
                if (!TextUtils.isEmpty(network_pid)) {
                    map.put("pid", network_pid);
                    map.put("source", source);
                    if (!TextUtils.isEmpty(currency)) {
                        map.put("value", convertRevenueToUsd(currency, revenue));
                    }
                } else if (!TextUtils.isEmpty(pid)) {
                    map.put("pid", pid);
                }
                if (!TextUtils.isEmpty(type)) {
                    map.put("type", adTypeCode(type));
                }
                if (!TextUtils.isEmpty(ecpm)) {
                    map.put("ecpm", ecpm);
                }

                // value holds the revenue converted by convertRevenueToUsd whenever a currency was
                // cached, whether or not a placement id was.
                if (!TextUtils.isEmpty(currency)) {
                    map.put("value", convertRevenueToUsd(currency, revenue));
                }

                // Clearing right after reading means a cached impression feeds at most one
                // w_ad_imp event. A later impression without a fresh reportMopubImpression call
                // falls back to its own arguments.
                clearMopubCache();

                if (AnchorConfig.fireBaseEnabled) {
                    sendFirebaseEvent(context, event, map);
                }

                if (AnchorConfig.appsFlyerEnabled) {
                    sendAppsFlyerEvent(context, event, map);
                }

                if (AnchorConfig.umengEnabled) {
                    sendUmengEvent(context, event, map);
                }

                if (AnchorConfig.facebookEnabled) {
                    sendFacebookEvent(context, event, map);
                }
            }

        }, 2000 );

    }

    /**
     * Same optional-parameter mapping as reportAdFill, under w_ad_reward.
     */
    public void reportAdReward(final Context context,String ecpm,String sdkName, String pid,
                               String type, String itemId) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_ad_reward";
        if (!TextUtils.isEmpty(ecpm)) {
            map.put("ecpm", ecpm);
        }
        if (!TextUtils.isEmpty(sdkName)) {
            map.put("sdk_name", networkCode(sdkName));
        }
        if (!TextUtils.isEmpty(pid)) {
            map.put("pid", pid);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", adTypeCode(type));
        }

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Same optional-parameter mapping again, under w_ad_close.
     */
    public void reportAdClose(final Context context,String ecpm,String sdkName, String pid,
                              String type, String itemId) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_ad_close";
        if (!TextUtils.isEmpty(ecpm)) {
            map.put("ecpm", ecpm);
        }
        if (!TextUtils.isEmpty(sdkName)) {
            map.put("sdk_name", networkCode(sdkName));
        }
        if (!TextUtils.isEmpty(pid)) {
            map.put("pid", pid);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", adTypeCode(type));
        }

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Same optional-parameter mapping, under w_ad_click.
     */
    public void reportAdClick(final Context context,String ecpm,String sdkName, String pid, String type, String itemId) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_ad_click";
        if (!TextUtils.isEmpty(ecpm)) {
            map.put("ecpm", ecpm);
        }
        if (!TextUtils.isEmpty(sdkName)) {
            map.put("sdk_name", networkCode(sdkName));
        }
        if (!TextUtils.isEmpty(pid)) {
            map.put("pid", pid);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", adTypeCode(type));
        }

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }


    /**
     * Caches one impression's network_name, network_placement_id, publisher_revenue and currency
     * from extraJson in AnchorPrefs, and sends nothing itself. The next reportAdImpression timer
     * task consumes the values, so this call must land within the two seconds before that task
     * reads the cache.
     */
    public void reportMopubImpression(final Context context, String adId, String extraJson) {
        AnchorLogger.debug("call reportMopubImp");
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        // An empty payload returns before the cache is cleared, so values from an earlier call
        // stay in place.
        if (TextUtils.isEmpty(extraJson)) {
            AnchorLogger.debug("whitelist maybe disable.");
            return;
        }
        // Clearing first stops fields left by a previous impression from mixing with this one.
        clearMopubCache();
        try {
            JSONObject json = new JSONObject(extraJson);
            // optString yields "" for a missing key, so absent fields are stored as empty strings,
            // which reportAdImpression treats as not present.
            String network_name = json.optString("network_name");
            String network_placement_id = json.optString("network_placement_id");
            // optDouble yields NaN for a missing or non-numeric publisher_revenue, which is stored
            // as the text "NaN". A value of 0.0125 is stored as "0.0125".
            Double pub_revenue = json.optDouble("publisher_revenue");
            String currency = json.optString("currency");
            AnchorPrefs.putValue("mopub_network_name", network_name);
            AnchorPrefs.putValue("mopub_network_pid", network_placement_id);
            AnchorPrefs.putValue("mopub_currency", currency);
            AnchorPrefs.putValue("mopub_revenue", Double.toString(pub_revenue));
        } catch (Exception e) {
            AnchorLogger.errorWithException("couldn't parse extra json data!", e);
            // Clearing again removes any of the four values already written before the exception.
            clearMopubCache();
        }
    }


    /**
     * Removes the four keys that reportMopubImpression writes and reportAdImpression reads.
     */
    private void clearMopubCache() {
        AnchorPrefs.removeValue("mopub_network_name");
        AnchorPrefs.removeValue("mopub_network_pid");
        AnchorPrefs.removeValue("mopub_currency");
        AnchorPrefs.removeValue("mopub_revenue");
    }

    /**
     * Looks up the rate for currency in the JSON stored under exchange_rate, shaped as
     * {"data":[{"to":...,"rate":...}]}, and returns revenue divided by that rate with two
     * decimals. Example: revenue "1.5" with rate "7.5" gives 0.2, returned as "0.20". With no
     * stored table, no data array, no rate for the currency, or JSON that fails to parse, the
     * revenue text comes back unchanged.
     */
    private String convertRevenueToUsd(String currency, String revenue) {
        String exchangeRate = (String) AnchorPrefs.getValue("exchange_rate", "");
        if (!TextUtils.isEmpty(exchangeRate)) {
            try {
                JSONObject json = new JSONObject(exchangeRate);
                JSONArray data = json.optJSONArray("data");
                if (data != null) {
                    Map<String, String> map = new HashMap<>(data.length());
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject entry = data.optJSONObject(i);
                        String key = entry.optString("to");
                        String value = entry.optString("rate");
                        // A currency listed twice keeps the rate of its last entry, since later
                        // puts overwrite earlier ones.
                        map.put(key, value);
                    }
                    String rate = map.get(currency);
                    if (!TextUtils.isEmpty(rate)) {
                        // A non-numeric revenue or rate throws NumberFormatException, which the
                        // JSONException handler below does not catch, so it propagates to the
                        // caller.
                        float rev_usd = Float.parseFloat(revenue) / Float.parseFloat(rate);
                        // The pattern "0.00" always shows two decimals and rounds half-even by
                        // default, so 0.125 becomes "0.12".
                        DecimalFormat df = new DecimalFormat("0.00");
                        AnchorLogger.debug("rate= " + rate);
                        AnchorLogger.debug("revenue= " + revenue);
                        AnchorLogger.debug("tran to USD= " + df.format(rev_usd));
                        return df.format(rev_usd);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(revenue);
    }


    /**
     * Reports w_user_ad_reward. Both description and value follow the 100-character rule, so a
     * value of 120 characters is sent as its first 99.
     */
    public void reportUserAdReward(final Context context,String itemId, String itemType, String description, String value) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_user_ad_reward";
        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(itemType)) {
            map.put("item_type", itemType);
        }
        if (!TextUtils.isEmpty(description)) {
            if (description.length() > 100) {
                map.put("description", description.substring(0, 99));
            } else {
                map.put("description", description);
            }
        }
        if (!TextUtils.isEmpty(value)) {
            if (value.length() > 100) {
                map.put("value", value.substring(0, 99));
            } else {
                map.put("value", value);
            }
        }

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * All purchase and subscription reports share putPurchaseParams, so price is sent as value and
     * targetScene as target. They differ only in event name and in whether a description is added.
     */
    public void reportPurchaseRequest(final Context context,String itemId, String price,String targetScene) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        String event = "w_purchase_request";
        putPurchaseParams(map, itemId, price, targetScene);

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Same parameters as reportPurchaseRequest, under w_purchase_success.
     */
    public void reportPurchaseSuccess(final Context context,String itemId, String price,String targetScene) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        String event = "w_purchase_success";
        putPurchaseParams(map, itemId, price, targetScene);

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }

    }

    /**
     * Adds the shortened description on top of the shared purchase parameters.
     */
    public void reportPurchaseFailed(final Context context,String itemId, String price,String targetScene, String description) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_purchase_failed";
        putPurchaseParams(map, itemId, price, targetScene);

        if (!TextUtils.isEmpty(description)) {
            if (description.length() > 100) {
                map.put("description", description.substring(0, 99));
            } else {
                map.put("description", description);
            }
        }

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Cancel variant under w_purchase_cancel, with no description.
     */
    public void reportPurchaseCancel(final Context context,String itemId,String price, String targetScene) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        String event = "w_purchase_cancel";
        putPurchaseParams(map, itemId, price, targetScene);

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Subscription events mirror the purchase ones, with w_sub_ names and the same
     * putPurchaseParams mapping.
     */
    public void reportSubRequest(final Context context,String itemId, String price,String targetScene) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        String event = "w_sub_request";
        putPurchaseParams(map, itemId, price, targetScene);

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Same parameters as reportSubRequest, under w_sub_success.
     */
    public void reportSubSuccess(final Context context,String itemId, String price,String targetScene) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        String event = "w_sub_success";
        putPurchaseParams(map, itemId, price, targetScene);

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Like reportPurchaseFailed: shared parameters plus a description cut to 99 characters when
     * longer than 100.
     */
    public void reportSubFailed(final Context context,String itemId, String price,String targetScene, String description) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_sub_failed";
        putPurchaseParams(map, itemId, price, targetScene);

        if (!TextUtils.isEmpty(description)) {
            if (description.length() > 100) {
                map.put("description", description.substring(0, 99));
            } else {
                map.put("description", description);
            }
        }

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Cancel variant under w_sub_cancel, with no description.
     */
    public void reportSubCancel(final Context context,String itemId,String price, String targetScene) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        String event = "w_sub_cancel";
        putPurchaseParams(map, itemId, price, targetScene);

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * value is sent only when non-empty; otherwise w_offset_acquire goes out with no parameters.
     */
    public void reportOffsetAcquire(final Context context,String value) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_offset_acquire";

        if (!TextUtils.isEmpty(value)) {
            map.put("value", value);
        }

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Free-form entry point: any event name and extras go through unchanged to each enabled
     * backend. The send methods still drop null extras and empty keys or values.
     */
    public void reportEvent(final Context context, String event, Map<String,String> extras) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
            // An empty or null event name returns here, before any backend is called.
            if (TextUtils.isEmpty(event)) {
                return;
            }

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, extras);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, extras);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, extras);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, extras);
        }
    }

    /**
     * time is passed on as the given text, without parsing or range checks.
     */
    public void reportEngagement(final Context context,String time) {
        if (AnchorConfig.debugMode) {
            AnchorLogger.debug("AnchorImpl won't send event in debug mode!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        String event = "w_engagement";
        if (!TextUtils.isEmpty(time)) {
            map.put("time", time);
        }

        if (AnchorConfig.fireBaseEnabled) {
            sendFirebaseEvent(context, event, map);
        }

        if (AnchorConfig.appsFlyerEnabled) {
            sendAppsFlyerEvent(context, event, map);
        }

        if (AnchorConfig.umengEnabled) {
            sendUmengEvent(context, event, map);
        }

        if (AnchorConfig.facebookEnabled) {
            sendFacebookEvent(context, event, map);
        }
    }

    /**
     * Adds only non-empty values, renaming price to value and targetScene to target. For example
     * itemId "gem_100", price "" and targetScene "shop" give {item_id=gem_100, target=shop}.
     */
    private void putPurchaseParams(Map<String,String> map,
                                   String itemId, String price,String targetScene) {
        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(price)) {
            map.put("value", price);
        }
        if (!TextUtils.isEmpty(targetScene)) {
            map.put("target", targetScene);
        }
    }

    /**
     * Maps the four listed ad types to "0" through "3"; any other text, such as "video", is
     * returned unchanged. A null type throws NullPointerException from the String switch, which is
     * why callers check isEmpty first.
     */
    private String adTypeCode(String type) {
        String typeCode;
        switch (type) {
            case "banner":
                typeCode = "0";
                break;
            case "interstitial":
                typeCode = "1";
                break;
            case "reward":
                typeCode = "2";
                break;
            case "native":
                typeCode = "3";
                break;
            default:
                typeCode = type;
                break;
        }
        return typeCode;
    }

    /**
     * Same pass-through rule for results: unlisted values such as "timeout" come back as given.
     */
    private String adResultCode(String result) {
        String resultCode;
        switch (result) {
            case "start":
                resultCode = "2";
                break;
            case "success":
                resultCode = "1";
                break;
            case "failed":
                resultCode = "0";
                break;
            default:
                resultCode = result;
                break;
        }
        return resultCode;
    }

    /**
     * Translates an ad network name to a numeric string. Some aliases share a code, such as "fb"
     * and "facebook" or "dfp" and "adx". Matching is case-sensitive, so "AdMob" does not match
     * "admob".
     */
    private String networkCode(String network) {
        String networkCode;
        switch (network) {
            case "fb":
            case "facebook":
                networkCode = "3";
                break;
            case "chartboost":
                networkCode = "10";
                break;
            case "admob":
            case "admob_native":
                networkCode = "2";
                break;
            case "applovin":
            case "applovin_sdk":
                networkCode = "4";
                break;
            case "unity":
                networkCode = "6";
                break;
            case "ironsource":
                networkCode = "8";
                break;
            case "inmobi":
                networkCode = "17";
                break;
            case "mobvista":
                networkCode = "27";
                break;
            case "vungle":
                networkCode = "11";
                break;
            case "mopub":
                networkCode = "0";
                break;
            case "spread":
                networkCode = "21";
                break;
            case "adcolony":
                networkCode = "9";
                break;
            case "flurry":
                networkCode = "34";
                break;
            case "tapjoy":
                networkCode = "35";
                break;
            case "dspmob":
                networkCode = "22";
                break;
            case "appnext":
                networkCode = "15";
                break;
            case "displayio":
                networkCode = "12";
                break;
            case "dfp":
            case "adx":
                networkCode = "1";
                break;
            case "amazon":
                networkCode = "33";
                break;
            case "inneractive":
                networkCode = "18";
                break;
            case "wemob":
                networkCode = "23";
                break;
            // Every unlisted name, including differently cased known ones, collapses to this one
            // code, so distinct unknown networks cannot be told apart in the reports.
            default:
                networkCode = "37";
                break;
        }
        return networkCode;
    }
}
