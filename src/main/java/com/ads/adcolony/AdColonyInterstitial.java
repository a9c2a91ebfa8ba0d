/*
 * Connects one ad network to the BaseAdAdapter contract for both interstitial and rewarded
 * placements, which share the single held instance in the ad field. configure adds this adapter's
 * unit id to a static list shared by every instance, then passes the whole list and the app id to
 * a_2.a. Each load path checks its params, returns early when a usable instance is already held,
 * and turns away overlapping loads inside the timeout window. It then registers a listener whose
 * callbacks store or clear the instance, update load state, and forward events to the ad listener
 * and the reporting hooks. The show methods use up the held instance, so showing again needs a new
 * load.
 */
package com.ads.adcolony;

import android.app.Application;

import com.adcolony.sdk.e;
import com.adcolony.sdk.j;
import com.adcolony.sdk.k;
import com.adcolony.sdk.m;
import com.adcolony.sdk.n;
import com.adcolony.sdk.o;
import com.ads.sdk.AdError;
import com.ads.sdk.adapter.base.BaseAdAdapter;
import com.adsdk.core.log.LogUtil;
import com.elriro.ads.cleaner.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

public class AdColonyInterstitial extends BaseAdAdapter {

    /**
     * Static, so every adapter instance in the process appends to one shared list. An id is added
     * only if absent, so the list has no duplicates, and this class never clears it, so it keeps
     * every distinct unit id that has been configured.
     */
    private static List<String> zoneIds = new ArrayList<>();

    /**
     * Holds the instance that the listener's a(j) callback delivers. It is set when a load
     * succeeds and cleared on close (c) and after a show, so a non-null value means a loaded
     * instance not yet shown. Interstitial and rewarded share this field, so a load of one kind
     * replaces an instance of the other.
     */
    private j ad;

    @Override
    public String getZoneId() {
        return StringDecryptor.decrypt("");
    }

    @Override
    public void  configure(String activityName) {
        super.configure(activityName);

            // Built with a(true) and passed unchanged to the a_2.a call at the end of configure.
            e adOptions = new e().a(true);

            Application application = null;
            // If the application context is not an Application, the cast throws and application
            // stays null. A null context field also ends here, and null is still passed on to
            // a_2.a.
            try {
                application = (Application) context.getApplicationContext();
            } catch (Exception e) {

            }

            String[] zoneids = null;
            // zoneIds is set at its declaration and never reassigned, so this branch runs every
            // time. For example, configuring units A, then B, then A again leaves the list as [A,
            // B], and the third call passes both ids.
            if (zoneIds != null) {
                    if (!zoneIds.contains(getAdUnitId())) {
                        zoneIds.add(getAdUnitId());
                }
                zoneids = zoneIds.toArray(new String[zoneIds.size()]);
            }

            com.adcolony.sdk.a_2.a(application,
                    adOptions, getAppId(), zoneids);

    }

    @Override
    public boolean isInterstitialReady() {
        // Ready means an instance is held and its d() returns false. The debug log runs only when
        // the instance is ready.
        boolean res = ad != null && !ad.d();
        if (res) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), getZoneId()
                    + StringDecryptor.decrypt("")
                    + getTag() + StringDecryptor.decrypt("")
                    + getName() + StringDecryptor.decrypt("")
                    + res);
        }
        return res;
    }

    @Override
    public void  loadInterstitial() {
        // Missing params fail at once with code 1, with no request made and no change to the load
        // state.
        if (!hasValidParams()) {
            LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                    + getName()
                    + StringDecryptor.decrypt("")
                    + getZoneId() + StringDecryptor.decrypt("")
                    + getTag());
            if (getAdListener() != null) {
                getAdListener().onAdFailed(1);
            }
            return;
        }

        // Already loaded: report it right away
        if (isInterstitialReady()) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                    + getName() + StringDecryptor.decrypt("")
                    + getZoneId() + StringDecryptor.decrypt("")
                    + getTag());
            if (getAdListener() != null) {
                // markLoaded runs only when a listener is attached, so with no listener the loaded
                // mark is not set on this path.
                markLoaded();
                getAdListener().onAdLoaded(this);
            }
            return;
        }
        if (isLoading()) {
            // A load still in flight inside the timeout window fails this new request with code 3
            // instead of starting a second one. Past the window, the stale load is dropped and a
            // fresh request goes ahead.
            if (isWithinLoadTimeout()) {
                LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                        + getName() + StringDecryptor.decrypt("")
                        + getZoneId() + StringDecryptor.decrypt("")
                        + getTag());
                if (getAdListener() != null) {
                    getAdListener().onAdFailed(3);
                }
                return;
            }
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                    + getName() + StringDecryptor.decrypt("")
                    + getZoneId() + StringDecryptor.decrypt("")
                    + getTag());
            // Before the request is reissued, a(null) is called on any instance still held.
            if (ad != null) {
                ad.a(null);
            }
        }
        // Sets loading state 1 before registering the listener, so a repeat call during this load
        // takes the isLoading branch above. The callbacks later move the state to 2 on success or
        // 3 on failure.
        setLoadState(true, 1);

        // Callbacks may arrive after this method returns. Each one reads getAdListener at that
        // moment, so a listener swapped in after the request still receives the events.
        k listener = new k() {
            @Override
            public void a(final j ad) {

                // The instance is stored before anyone is notified, so isInterstitialReady and
                // showInterstitial already see it when called from inside onAdLoaded.
                AdColonyInterstitial.this.ad = ad;

                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                        + getName()
                        + StringDecryptor.decrypt("")
                        + getZoneId()
                        + StringDecryptor.decrypt("")
                        + getTag()
                );
                setLoadState(false, 2);
                reportLoadSuccess();

                if (getAdListener() != null) {
                    markLoaded();
                    getAdListener().onAdLoaded(AdColonyInterstitial.this);
                }
            }

            @Override
            public void a(final o zone) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                        + getErrorMessage(zone)
                        + StringDecryptor.decrypt("")
                        + getName()
                        + StringDecryptor.decrypt("")
                        + getZoneId()
                        + StringDecryptor.decrypt("")
                        + getTag()
                        + StringDecryptor.decrypt("")
                        + getAdUnitId()
                );
                // Failure ends loading with state 3. The listener gets its code from getErrorCode,
                // which is 12 whatever o value arrives.
                setLoadState(false, 3);


                if (getAdListener() != null) {
                    getAdListener().onAdFailed(getErrorCode(zone));
                }
                reportLoadFailure(getErrorMessage(zone));
            }

            @Override
            public void f(j ad) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");

                if (getAdListener() != null) {
                    getAdListener().onAdClicked();
                }
                // A click is reported after the listener is notified, while a show (b) is reported
                // before it.
                reportClick();
            }

            @Override
            public void b(j ad) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                reportShow();

                if (getAdListener() != null) {
                    getAdListener().onAdShown();
                }
            }

            @Override
            public void e(j ad) {

            }

            @Override
            public void c(j ad) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                // Clearing ad on close makes the ready check false, so the next load asks for a
                // new instance instead of reusing a closed one.
                AdColonyInterstitial.this.ad = null;
                if (getAdListener() != null) {
                    getAdListener().onAdClosed();
                }
            }
        };
            // Registers the listener for this unit id. reportRequest follows right after, while
            // results come back later through the listener.
            com.adcolony.sdk.a_2.a(getAdUnitId(), listener);

        reportRequest();
        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
    }

    @Override
    public boolean showInterstitial() {
        boolean res = false;
        // A show succeeds only with a usable held instance. The field is nulled right after a(),
        // so a second show returns false until the next load completes, and reportDestroy is then
        // called.
        if (ad != null && !ad.d()) {
            res = true;
            ad.a();
            ad = null;
            reportDestroy();
        }
        return res;
    }

    /**
     * Does nothing, so a held instance stays until it is closed or shown.
     */
    @Override
    public void release() {

    }

    @Override
    public boolean isRewardedReady() {
        // Uses the same test as isInterstitialReady because both formats share the ad field, so an
        // instance loaded as an interstitial also counts as rewarded-ready.
        boolean res = ad != null && !ad.d();
        if (res) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), getZoneId()
                    + StringDecryptor.decrypt("")
                    + getTag() + StringDecryptor.decrypt("")
                    + getName() + StringDecryptor.decrypt("")
                    + res);
        }
        return res;
    }

    @Override
    public void loadRewarded() {
        // Follows loadInterstitial step for step. It differs only in the listener methods called
        // for load, click and show, and in the reward callback registered below.
        if (!hasValidParams()) {
            LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                    + getName()
                    + StringDecryptor.decrypt("")
                    + getZoneId() + StringDecryptor.decrypt("")
                    + getTag());
            if (getAdListener() != null) {
                getAdListener().onAdFailed(1);
            }
            return;
        }

        // Already loaded: report it right away
        if (isRewardedReady()) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                    + getName() + StringDecryptor.decrypt("")
                    + getZoneId() + StringDecryptor.decrypt("")
                    + getTag());
            if (getAdListener() != null) {
                markLoaded();
                getAdListener().onRewardedAdLoaded(this);
            }
            return;
        }
        if (isLoading()) {
            if (isWithinLoadTimeout()) {
                LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                        + getName() + StringDecryptor.decrypt("")
                        + getZoneId() + StringDecryptor.decrypt("")
                        + getTag());
                if (getAdListener() != null) {
                    getAdListener().onAdFailed(3);
                }
                return;
            }
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                    + getName() + StringDecryptor.decrypt("")
                    + getZoneId() + StringDecryptor.decrypt("")
                    + getTag());
            if (ad != null) {
                ad.a(null);
            }
        }
        setLoadState(true, 1);

        k listener = new k() {
            @Override
            public void a(j ad) {

                AdColonyInterstitial.this.ad = ad;

                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                        + getName()
                        + StringDecryptor.decrypt("")
                        + getZoneId()
                        + StringDecryptor.decrypt("")
                        + getTag()
                        );
                // The same state codes as the interstitial path: 2 marks success here and 3 marks
                // failure below.
                setLoadState(false, 2);
                reportLoadSuccess();


                if (getAdListener() != null) {
                    markLoaded();
                    getAdListener().onRewardedAdLoaded(AdColonyInterstitial.this);
                }
            }

            @Override
            public void a(final o zone) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                        + getErrorMessage(zone)
                        + StringDecryptor.decrypt("")
                        + getName()
                        + StringDecryptor.decrypt("")
                        + getZoneId()
                        + StringDecryptor.decrypt("")
                        + getTag()
                        + StringDecryptor.decrypt("")
                        + getAdUnitId()
                        );
                setLoadState(false, 3);

                if (getAdListener() != null) {
                    getAdListener().onAdFailed(getErrorCode(zone));
                }
                reportLoadFailure(getErrorMessage(zone));
            }

            @Override
            public void f(j ad) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");

                if (getAdListener() != null) {
                    getAdListener().onRewardedAdClicked();
                }

                reportClick();
            }

            @Override
            public void b(j ad) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                reportShow();

                if (getAdListener() != null) {
                    getAdListener().onRewardedAdShown();
                }
            }

            @Override
            public void e(j ad) {

            }

            @Override
            public void c(j ad) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                AdColonyInterstitial.this.ad = null;
                if (getAdListener() != null) {
                    getAdListener().onAdClosed();
                }
            }
        };

        // Registered again before every rewarded load. The callback builds an AdError whose code
        // is reward.a() as a string and whose message is reward.b(), leaving both unset when
        // reward is null. For example, a() returning 5 gives the code "5". reportReward runs even
        // when no listener is attached.
        com.adcolony.sdk.a_2.a(new n() {
            @Override
            public void a(m reward) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                if (getAdListener() != null) {
                    AdError adError = new AdError();
                    if (reward != null) {
                        adError.setCode(String.valueOf(reward.a()));
                        adError.setMessage(reward.b());
                    }
                    getAdListener().onRewarded(adError);
                }
                reportReward();
            }
        });
        // The reward callback is registered before the load request, so it is in place before any
        // show is possible.
        com.adcolony.sdk.a_2.a(getAdUnitId(), listener);

        reportRequest();
        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
    }

    @Override
    public boolean showRewarded() {
        boolean res = false;
        // Same consume-on-show rule as showInterstitial: the field is nulled after a(), so the
        // instance is shown at most once.
        if (ad != null && !ad.d()) {
            res = true;
            ad.a();
            ad = null;
            reportDestroy();
        }
        return res;
    }

    /**
     * Ignores its argument and returns the same message for every failure.
     */
    private String getErrorMessage(final o zone) {
        return StringDecryptor.decrypt("");
    }

    /**
     * Every load failure goes to the listener with code 12, whatever the o value.
     */
    private int getErrorCode(final o zone) {
        return 12;
    }
}
