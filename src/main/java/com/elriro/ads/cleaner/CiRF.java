/*
 * Displays a result screen that pops a result icon in at the centre of an info container, then
 * shrinks the container and moves the icon into a compact row with the result title beside it,
 * while separately loading an ad into its own container. onCreateView binds views, reads pixel
 * dimensions into fields and starts the ad flow; the animation chain waits for the first global
 * layout so that view sizes are real. The end of the pop-in scale triggers the container shrink
 * and the icon resize and move together, and the end of the move places and fades in the title.
 * The cached context field is set in loadDimensions and cleared in onDetach, and several paths
 * check it before doing their work.
 */
package com.elriro.ads.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elriro.ads.cleaner.view.ElasticInterpolator;
import com.charge.ads.ChargeAdManager;
import com.charge.ads.ChargeAdState;
import com.adsdk.core.AdManager;
import com.adsdk.core.callback.NoOpEventTracker;
import com.adsdk.core.log.LogUtil;
import com.adsdk.core.stats.Analytics;

public class CiRF extends Fragment {

    /**
     * Used as the log tag in animateIconAndTitle.
     */
    public static final String TAG = StringDecryptor.decrypt("");

    private RelativeLayout adContainer;
    private RelativeLayout boostInfoContainer;

    private ImageView resultIcon;
    private TextView resultText;

    /**
     * Pixel gap above and below the icon inside the info container. It feeds the centring math,
     * the icon's final top margin and the collapsed container height, and stays 0 if there was no
     * context at creation.
     */
    private int verticalMargin;
    private int cardSpace;

    /**
     * Cached in loadDimensions and nulled in onDetach, so a null value means the fragment is not
     * attached.
     */
    private Context context;

    public static CiRF create() {
        return new CiRF();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ci_frg_result, container, false);
        bindViews(view);

        // Must run before loadAd, which reads the context field set here, and before the layout
        // listener fires, which uses verticalMargin.
        loadDimensions();

        loadAd();

        return view;
    }

    private void bindViews(final View view) {
    	if (getContext() != null) {
		 	Analytics.logEvent(getContext(), StringDecryptor.decrypt(""));
		}
        adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
        boostInfoContainer = (RelativeLayout) view.findViewById(R.id.boost_info_container);

        resultIcon = (ImageView) view.findViewById(R.id.yes);
        resultText = (TextView) view.findViewById(R.id.scan_result);

        // Runs after the first layout pass, when getWidth and getHeight return real sizes; read
        // earlier, they would be zero and the centring would be wrong.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener first keeps the layout changes made below and by the
                    // animators from repeating the positioning and restarting the animation. The
                    // removeGlobalOnLayoutListener name is the only one available before API 16.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // 将图标居中放在信息容器内
                final int verticalSpace = boostInfoContainer.getHeight() - resultIcon.getHeight() - verticalMargin * 2 - resultText.getHeight();
                final int horizontalSpace = boostInfoContainer.getWidth() - resultIcon.getWidth();

                // Replacing the params drops any layout rules on the icon, so only these margins
                // place it. The later animators cast the icon's params to
                // RelativeLayout.LayoutParams and depend on this.
                final RelativeLayout.LayoutParams resultParams = new RelativeLayout.LayoutParams(resultIcon.getWidth(), resultIcon.getHeight());
                // The container's left and top are added, so the margins are in the coordinates of
                // the container's parent. Example: a container 400 tall and 300 wide, an icon of
                // 100 by 100, a margin of 20 and text 40 tall give a vertical space of
                // 400-100-40-40=220 and a horizontal space of 200, so the top margin is 110 plus
                // the container top and the left margin is 100 plus the container left.
                resultParams.setMargins(horizontalSpace / 2 + boostInfoContainer.getLeft(), verticalSpace / 2 + boostInfoContainer.getTop(), 0, 0);
                resultIcon.setLayoutParams(resultParams);

                startEntranceAnimation();
            }
        });
    }

    /**
     * Without a context, both dimensions keep their default of 0.
     */
    private void loadDimensions() {
        context = getContext();
        // 加载尺寸数据
        if (context != null) {
            verticalMargin = context.getResources().getDimensionPixelSize(R.dimen.ci_container_vertical_margin);
            cardSpace = context.getResources().getDimensionPixelSize(R.dimen.ci_card_space);
        }
    }

    /**
     * Reads the placement id from the ChargeAdManager config. A null config or an empty id means
     * no ad. A ready ad is shown at once; otherwise a load is requested and the ad is shown from
     * the callback. A failed load is only logged.
     */
    private void loadAd(){

    	if(context != null){
    		ChargeAdState adState = ChargeAdManager.getInstance(context).getConfig();
        	String placementId = null;
            if(adState != null) placementId = adState.getPlacementId();
            if(!TextUtils.isEmpty(placementId)){
            	if(AdManager.getInstance(context).isAdReady(placementId)){
            		showAd(placementId);
            	}else{
            		Analytics.logEvent(context, StringDecryptor.decrypt(""));
            		AdManager.getInstance(context).loadAd(placementId, ChargeAdManager.getInstance(context).buildAdOptions(), new NoOpEventTracker(){

            			@Override
            			public void onAdLoaded(String unitId, String network,
            					String format) {
            				Analytics.logEvent(context, StringDecryptor.decrypt(""));
            				// Shows the unit id reported by the callback, not the placementId
            				// captured above.
            				showAd(unitId);
            			}

            			@Override
            			public void onAdFailed(String unitId, String format,
            					String errorCode) {
            				Analytics.logEvent(context, StringDecryptor.decrypt(""));
            				LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") +  unitId + StringDecryptor.decrypt("") + format + StringDecryptor.decrypt("") + errorCode);
            			}

            		});
            	}
            }
    	}
    }

    private void showAd(String unitId){
    	// The load callback can arrive after the user has left, so the ad is shown only while the
    	// activity exists and is not finishing.
    	if(getActivity() != null && !getActivity().isFinishing()){
    		// The ad is marked as shown before the show call is made.
    		ChargeAdManager.getInstance(context).markAdShown();
    		Analytics.logEvent(context, StringDecryptor.decrypt(""));
    		AdManager.getInstance(getActivity()).showAd(unitId, adContainer);
    	}
    }

    /**
     * Both axes scale from 0.2 to full size with the same 800 ms delay and 600 ms duration, so
     * they stay in step.
     */
    private void startEntranceAnimation() {
        // 进入屏幕动画
        final ObjectAnimator resultScaleY = ObjectAnimator.ofFloat(resultIcon, View.SCALE_Y, 0.2f, 1);
        final ObjectAnimator resultScaleX = ObjectAnimator.ofFloat(resultIcon, View.SCALE_X, 0.2f, 1);
        resultScaleY.setInterpolator(new ElasticInterpolator(0.2, 12));
        resultScaleX.setInterpolator(new ElasticInterpolator(0.2, 12));
        resultScaleY.setStartDelay(800);
        resultScaleX.setStartDelay(800);
        resultScaleY.setDuration(600);
        resultScaleX.setDuration(600);
        // Only the Y animator has the listener, so the next stage starts once, not twice.
        resultScaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            	// Called before animateIconAndTitle, so the container target reads the icon's full
            	// height before the resize starts to shrink it.
            	expandInfoContainer();
                animateIconAndTitle();
            }
        });
        resultScaleY.start();
        resultScaleX.start();
    }

    /**
     * The starting size, padding and position are captured before any animator changes the params.
     * The icon then shrinks to 35% while moving to a top margin of verticalMargin and a left
     * margin of the title margin, each over 600 ms.
     */
    private void animateIconAndTitle() {
        final int iconWidth = resultIcon.getWidth();
        final int iconPadding = resultIcon.getPaddingLeft();
        final int iconLastTop = 	resultIcon.getTop();
        final int iconLeft = resultIcon.getLeft();
        final ValueAnimator iconResizeAnimator = ValueAnimator.ofFloat(1, 0.35f);
        iconResizeAnimator.setInterpolator(new DecelerateInterpolator());
        iconResizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                int nowWidth = (int) (iconWidth * value);
                // Padding scales with the size, truncated to int. Example: an icon 100 wide with
                // padding 10 ends 35 wide with padding 3.
                int nowPadding = (int) (iconPadding * value);
                ViewGroup.LayoutParams params = resultIcon.getLayoutParams();
                params.width = nowWidth;
                // The height follows the width, so the icon stays square whatever its original
                // height.
                params.height = nowWidth;
                resultIcon.setLayoutParams(params);
                LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + params.height);
                resultIcon.setPadding(nowPadding, nowPadding, nowPadding, nowPadding);
            }
        });
        iconResizeAnimator.setDuration(600);
        iconResizeAnimator.start();

        final int marginTop = verticalMargin;
        // The title stays hidden while the icon moves and is shown only when the move ends.
        resultText.setVisibility(View.INVISIBLE);
        resultText.measure(0, 0);

        // Without a context, no move or title animator is started, so the icon only shrinks where
        // it is and the title stays invisible.
        if (context != null) {

            int titleMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.ci_title_margin);
            LogUtil.logDebug(TAG, StringDecryptor.decrypt("") + iconLastTop +StringDecryptor.decrypt("") + verticalMargin);
            ValueAnimator iconMoveAnimator = ValueAnimator.ofInt(iconLastTop, marginTop);
            iconMoveAnimator.setInterpolator(new DecelerateInterpolator());
            iconMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultIcon.getLayoutParams();
                    params.topMargin = value;
                    LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + params.topMargin);
                    resultIcon.setLayoutParams(params);
                }
            });
            iconMoveAnimator.setDuration(600);
            iconMoveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    resultText.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The title sits to the right of the icon, centred vertically, with half the
                    // title margin as its gap.
                    params.leftMargin = titleMarginLeft / 2;
                    params.addRule(RelativeLayout.RIGHT_OF, resultIcon.getId());
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    resultText.setLayoutParams(params);
                    // Animates the named property of the title from 0 to 1 over 300 ms.
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(resultText, StringDecryptor.decrypt(""), 0, 1);
                    alphaAnimator.setInterpolator(new DecelerateInterpolator());
                    alphaAnimator.setDuration(300);
                    alphaAnimator.start();
                }
            });
            // Float values are rounded to whole pixels, while the top move uses ofInt; both set
            // integer margins.
            ValueAnimator moveAnimator = ValueAnimator.ofFloat(iconLeft, titleMarginLeft);
            moveAnimator.setInterpolator(new DecelerateInterpolator());
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = Math.round((Float) animation.getAnimatedValue());
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultIcon.getLayoutParams();
                    params.leftMargin = value;
                    LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + params.leftMargin);
                    resultIcon.setLayoutParams(params);
                }
            });
            moveAnimator.setDuration(600);

            // Both moves start together and run in parallel with the resize and the container
            // shrink.
            moveAnimator.start();
            iconMoveAnimator.start();
        }
        if (getActivity() != null) {
        }
        // Runs at once, not after the animation, so the text is set while the title is still
        // invisible.
        refreshResult();

    }

    /**
     * Collapses the container to fit the shrunk icon plus the two margins. Example: an icon 100
     * tall with a margin of 20 gives 100*0.35+40=75 pixels.
     */
    private void expandInfoContainer() {
        // 信息容器高度变化动画
        final ValueAnimator expandAnimator = ValueAnimator.ofFloat(boostInfoContainer.getHeight(), resultIcon.getHeight() * 0.35f + verticalMargin * 2);
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The float height is rounded, because layout params take whole pixels.
                int value = Math.round((Float) animation.getAnimatedValue());
                ViewGroup.LayoutParams params = boostInfoContainer.getLayoutParams();
                params.height = value;
                LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + params.height);
                boostInfoContainer.setLayoutParams(params);
            }
        });
        expandAnimator.setDuration(600);
        expandAnimator.start();
    }

    /**
     * Only delegates to setResultText.
     */
    private void refreshResult() {

        setResultText();
    }

    private void setResultText() {
        // Skips the update when the fragment is detached or the views are not bound.
        if (getContext() != null && context != null && resultText != null) {
            resultText.setText(context.getResources().getString(R.string.ci_btn_result));
        }
    }

    @Override
    public void onDetach() {
        // After this, loadAd, the move and title stage and setResultText skip their work.
        context = null;
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the base class and handles nothing here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
