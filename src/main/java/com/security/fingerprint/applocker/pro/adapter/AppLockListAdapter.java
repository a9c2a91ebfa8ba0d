/*
 * Shows lockable apps in a RecyclerView as two sections: a header at position 0, the favorite
 * apps, a second header, and then the remaining apps. updateData copies the list and counts
 * favorites. getItemViewType, onBindViewHolder and toggleLock all turn adapter positions into list
 * indices using that count, so favorites must come first in the list passed in. Tapping a row
 * calls toggleLock, which flips the item's lock flag, plays a Lottie animation, writes the change
 * through LockInfoCache and posts the number of locked favorites as an EventCode over EventBus.
 */
package com.security.fingerprint.applocker.pro.adapter;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.security.fingerprint.applocker.pro.R;
import com.security.fingerprint.applocker.pro.activities.SecurityAppLockMainActivity;
import com.security.fingerprint.applocker.pro.bean.CommLockInfo;
import com.security.fingerprint.applocker.pro.c.LockInfoCache;
import com.security.fingerprint.applocker.pro.d.EventCode;
import com.security.fingerprint.applocker.pro.analytics.AnalyticsManager;
import com.security.fingerprint.applocker.pro.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppLockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for both section headers (position 0 and position favoriteCount + 1).
     */
    private final int TYPE_HEADER = 0;
    /**
     * View type for rows in the favorites section, inflated from al_item_main_list.
     */
    private final int TYPE_APP = 1;
    /**
     * View type for rows in the second section, inflated from al_item_main_list_no_desc.
     */
    private final int TYPE_APP_NO_DESC = 2;

    /**
     * Positions map onto this list as position - 1 in the favorites section and position - 2 after
     * the second header.
     */
    private List<CommLockInfo> lockInfoList = new ArrayList<>();
    private Context context;
    private PackageManager packageManager;
    private LockInfoCache lockRepository;
    /**
     * Recomputed by updateData; equals the position of the last favorite row, and the second
     * header sits at favoriteCount + 1.
     */
    private int favoriteCount = 0;
    /**
     * The lock and unlock animations are loaded synchronously from assets once in the constructor
     * and shared by every row.
     */
    private LottieComposition lockAnimation;
    private LottieComposition unlockAnimation;

    public AppLockListAdapter(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        // The application creates LockInfoCache with getInstance at startup; here it is only
        // fetched with peekInstance.
        lockRepository = LockInfoCache.peekInstance();
        lockAnimation = LottieCompositionFactory.fromAssetSync(context, "lottie/lock.json").getValue();
        unlockAnimation = LottieCompositionFactory.fromAssetSync(context, "lottie/unlock.json").getValue();
    }

    /**
     * The list itself is copied, but the CommLockInfo objects are shared, so setSetUnLock in
     * toggleLock also changes the caller's entries.
     */
    public void updateData(List<CommLockInfo> infoList) {
        lockInfoList.clear();
        favoriteCount = 0;
        for (CommLockInfo info : infoList) {
            if (info.isFaviterApp()) {
                favoriteCount++;
            }
            lockInfoList.add(info);
        }
        // A full refresh is used because the sizes of both sections may have changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        if (viewType == TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.al_item_main_list_text, parent, false);
            holder = new HeaderViewHolder(itemView);
        } else if (viewType == TYPE_APP) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.al_item_main_list, parent, false);
            holder = new AppViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.al_item_main_list_no_desc, parent, false);
            holder = new AppViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 items of which 1 is a favorite: favoriteCount is 1 and there are 5
        // positions. Position 0 is a header, 1 is TYPE_APP (index 0), 2 is a header, and 3 and 4
        // are TYPE_APP_NO_DESC (indexes 1 and 2). With no favorites, positions 0 and 1 are both
        // headers.
        if (position == 0 || position == (favoriteCount + 1)) {
            return TYPE_HEADER;
        } else if (position <= favoriteCount) {
            return TYPE_APP;
        } else if (position < (lockInfoList.size() + 2)) {
            return TYPE_APP_NO_DESC;
        }
        // Reached only for positions at or beyond lockInfoList.size() + 2, which lie outside
        // getItemCount.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            if (position == 0) {
                viewHolder.headerText.setText(R.string.highest_risk_apps);
            } else {
                viewHolder.headerText.setText(R.string.general);
            }
        } else {
            final AppViewHolder viewHolder = (AppViewHolder) holder;

            if (viewType == TYPE_APP) {
                // Favorite rows sit after one header, so the offset is 1; rows in the second
                // section sit after both headers, so the offset is 2.
                bindAppItem(viewHolder, lockInfoList.get(position - 1), true);
            } else {
                bindAppItem(viewHolder, lockInfoList.get(position - 2), false);
            }

            // Set again on each bind, so a recycled holder toggles the item it currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLock(viewHolder, position);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void bindAppItem(final AppViewHolder holder, CommLockInfo info, boolean isFavorite) {
        // A package that is no longer installed gets an empty row.
        if (PackageUtils.isInstalled(info.getPackageName(), context.getPackageManager())) {
            // Label and icon are read from the stored ApplicationInfo through the PackageManager.
            holder.nameText.setText(packageManager.getApplicationLabel(info.getAppInfo()));

            String desc;
            // Types 0 and 10 and any unlisted value share the same string; -1 leaves the
            // description empty.
            switch (info.getDescriptionType()) {
                case 0:
                    desc = context.getResources().getString(R.string.a23);
                    break;
                case 1:
                    desc = context.getResources().getString(R.string.a2b);
                    break;
                case 2:
                    desc = context.getResources().getString(R.string.a28);
                    break;
                case 3:
                    desc = context.getResources().getString(R.string.a2f);
                    break;
                case 4:
                    desc = context.getResources().getString(R.string.a2c);
                    break;
                case 10:
                    desc = context.getResources().getString(R.string.a23);
                    break;
                case 11:
                    desc = context.getResources().getString(R.string.x_);
                    break;
                case 12:
                    desc = context.getResources().getString(R.string.xc);
                    break;
                case 13:
                    desc = context.getResources().getString(R.string.x5);
                    break;
                case 14:
                    desc = context.getResources().getString(R.string.xf);
                    break;
                case 15:
                    desc = context.getResources().getString(R.string.x6);
                    break;
                case 16:
                    desc = context.getResources().getString(R.string.x9);
                    break;
                case 17:
                    desc = context.getResources().getString(R.string.xd);
                    break;
                case 18:
                    desc = context.getResources().getString(R.string.xb);
                    break;
                case 19:
                    desc = context.getResources().getString(R.string.xe);
                    break;
                case 20:
                    desc = context.getResources().getString(R.string.x8);
                    break;
                case 21:
                    desc = context.getResources().getString(R.string.xg);
                    break;
                case 22:
                    desc = context.getResources().getString(R.string.x7);
                    break;
                case 23:
                    desc = context.getResources().getString(R.string.xa);
                    break;
                case -1:
                    desc = "";
                    break;
                default:
                    desc = context.getResources().getString(R.string.a23);
                    break;
            }
            holder.descText.setText(desc);
            // isSetUnLock false means the app is locked: gray name and lock icon, and a
            // translucent background only inside SecurityAppLockMainActivity.
            if (!info.isSetUnLock()) {
                holder.nameText.setTextColor(Color.parseColor("#FF707070"));
                if (context instanceof SecurityAppLockMainActivity) {
                    holder.container.setBackgroundResource(R.drawable.al_main_item_bg_alpha);
                } else {
                    holder.container.setBackgroundResource(R.drawable.al_main_item_bg);
                }
                holder.lockIcon.setImageResource(R.drawable.ic_lock);
            } else {
                holder.nameText.setTextColor(Color.parseColor("#FF0F0F0F"));
                holder.container.setBackgroundResource(R.drawable.al_main_item_bg);
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
            }
            ApplicationInfo appInfo = info.getAppInfo();
            holder.icon.setImageDrawable(packageManager.getApplicationIcon(appInfo));
        } else {
            // A recycled row keeps nothing of the app it showed before.
            holder.nameText.setText(null);
            holder.descText.setText(null);
            holder.lockIcon.setImageDrawable(null);
            holder.icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // The two header rows are always counted, so an empty list still shows 2 rows, both of
        // them headers.
        return lockInfoList.size() + 2;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The root of al_item_main_list_text is itself the TextView, so it is cast directly.
            headerText = (TextView) itemView;
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        private View container;
        private ImageView icon;
        private TextView nameText;
        private TextView descText;
        private ImageView lockIcon;
        private LottieAnimationView lottieView;

        public AppViewHolder(View itemView) {
            super(itemView);
            // Both app row layouts must contain all of these ids; lottieView is used only by
            // toggleLock for the lock/unlock animation.
            container = itemView.findViewById(R.id.app_item_container);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            nameText = (TextView) itemView.findViewById(R.id.app_name);
            descText = (TextView) itemView.findViewById(R.id.app_desc);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
            lottieView = (LottieAnimationView) itemView.findViewById(R.id.iv_lottie);
        }
    }

    /**
     * Uses the same offsets as onBindViewHolder: with favoriteCount 1, position 1 maps to index 0
     * and position 3 maps to index 1.
     */
    public void toggleLock(final AppViewHolder holder, final int position) {
        CommLockInfo info;
        if (position <= favoriteCount) {
            info = lockInfoList.get(position - 1);
        } else {
            info = lockInfoList.get(position - 2);
        }
        // A currently unlocked app is locked by this tap; otherwise the else branch unlocks it.
        if (info.isSetUnLock()) {
            info.setSetUnLock(false);
            if (context instanceof SecurityAppLockMainActivity) {
                holder.container.setBackgroundResource(R.drawable.al_main_item_bg_alpha);
            }
            AnalyticsManager.getInstance(context).logEventWithParam("click_lock_apps", info.getPackageName());
            Toast.makeText(context, "Locked: " + info.getAppName(), Toast.LENGTH_SHORT).show();
            // Old listeners are removed before adding a new one, so listeners from earlier taps on
            // this recycled view cannot run and set the opposite icon at the end.
            holder.lottieView.setComposition(lockAnimation);
            holder.lottieView.removeAllAnimatorListeners();
            holder.lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    holder.lockIcon.setVisibility(View.GONE);
                    holder.lottieView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    holder.lockIcon.setImageResource(R.drawable.ic_lock);
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    holder.lottieView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            holder.lottieView.playAnimation();
            // The in-memory flag was flipped above; these two calls record the new state in
            // LockInfoCache.
            lockRepository.setUnlockable(info.getPackageName(), false);
            lockRepository.lockApp(info.getPackageName());
        } else {
            info.setSetUnLock(true);
            if (context instanceof SecurityAppLockMainActivity) {
                holder.container.setBackgroundResource(R.drawable.al_main_item_bg);
            }
            AnalyticsManager.getInstance(context).logEventWithParam("click_unlock_apps", info.getPackageName());
            Toast.makeText(context, "UnLocked: " + info.getAppName(), Toast.LENGTH_SHORT).show();
            holder.lottieView.setComposition(unlockAnimation);
            holder.lottieView.removeAllAnimatorListeners();
            holder.lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    holder.lockIcon.setVisibility(View.GONE);
                    holder.lottieView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    holder.lottieView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            holder.lottieView.playAnimation();
            lockRepository.setUnlockable(info.getPackageName(), true);
            lockRepository.unlockApp(info.getPackageName());
        }
        // Counts the favorites that are locked after this toggle; for example, with 3 favorites of
        // which 1 is locked, locking another one posts 2.
        int code = 0;
        for (int i = 0; i < lockInfoList.size(); i++) {
            CommLockInfo lockInfo = lockInfoList.get(i);
            if (!lockInfo.isSetUnLock() && lockInfo.isFaviterApp()) {
                code++;
            }
        }
        EventCode eventCode = new EventCode();
        eventCode.code = code;
        // Posted on the default EventBus, so any registered subscriber for EventCode receives the
        // new count.
        EventBus.getDefault().post(eventCode);
    }
}
