/*
 * Wraps the OkSpin SDK for offer wall, interactive video and icon placements, and turns earned
 * rewards into Unity messages. InitOKInSpin, when it is enabled and has a non-empty App_Key,
 * registers a listener and initializes the SDK. The open, close and open-failed callbacks for
 * interactive and offer wall placements then query rewards. When the placement has an available
 * balance above zero, a payout is requested, and its amount is sent to the Unity object
 * "[Channel]" as "placementId+amount". The public ready and open methods call InitSDK again, which
 * initializes at most once and only when a key is set.
 */
package com.xc.middleware.singleton;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.spin.ok.gp.OkSpin;
import com.spin.ok.gp.model.SpinReward;
import com.spin.ok.gp.utils.Error;
import com.unity3d.player.UnityPlayer;
import com.xc.middleware.operation.SdkOKInSpin_Operation;

public class OKInSpinSingleton {
    private static final String Tag = "[OKInSpinSingleton]";

    /**
     * Set to false, so KZLog writes nothing.
     */
    private boolean KZ_isLog = false;

    private void KZLog(String stag, String msg)
    {
        if (KZ_isLog) {
            Log.d(stag, msg);
        }
    }



    private static OKInSpinSingleton sInstance;

    /**
     * The first call creates the instance; later calls return the same one.
     */
    public static OKInSpinSingleton Instance() {
        if (sInstance == null) {
            sInstance = new OKInSpinSingleton();
        }
        return sInstance;
    }

    private OKInSpinSingleton() {
    }

    public static void UnitySendMessage(String fun, String param){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                UnityPlayer.UnitySendMessage("[Channel]", fun, param);
            }
        });

    }


    /**
     * Does nothing when the key is null or empty, or when OkSpin already reports that it is
     * initialized, so it can be called before every SDK use.
     */
    private void InitSDK() {
        if (SdkOKInSpin_Operation.App_Key != null && SdkOKInSpin_Operation.App_Key.length() > 0) {
            if (!OkSpin.isInit()) {
                OkSpin.initSDK(SdkOKInSpin_Operation.App_Key);
                KZLog(Tag, "InitSDK " + OkSpin.getUserId());
            }
        }
    }

    /**
     * This runs before InitSDK in InitOKInSpin, so the listener is already in place for
     * onInitSuccess or onInitFailed.
     */
    private void PreSetListener() {
        OkSpin.debug(false);
        OkSpin.setForegroundEnable(true);
        OkSpin.setListener(new OkSpin.SpinListener() {
            @Override
            public void onIconClick(String placementId) {
                KZLog(Tag, "onIconClick: " + placementId);
            }

            @Override
            public void onIconLoadFailed(String placementId, Error error) {
                KZLog(Tag, "onIconLoadFailed: " + placementId + " " + error);
            }

            @Override
            public void onIconReady(String placementId) {
                KZLog(Tag, "onIconReady: " + placementId);
            }

            @Override
            public void onIconShowFailed(String placementId, Error error) {
                KZLog(Tag, "onIconShowFailed:"+placementId + " " + error);
            }

            @Override
            public void onInitFailed(Error error) {
                KZLog(Tag, "onInitFailed: " + error);
            }

            @Override
            public void onInitSuccess() {
                KZLog(Tag, "onInitSuccess");
            }

            //激励视频
            @Override
            public void onInteractiveClose(String placementId) {
                KZLog(Tag, "onInteractiveClose: " + placementId);
                m_CX_RewardsQuery(placementId);     //在激励视频关闭后，查询是否有奖励进行处理。
            }

            @Override
            public void onInteractiveOpen(String placementId) {
                KZLog(Tag, "onInteractiveOpen: " + placementId);
                m_CX_RewardsQuery(placementId);     //在激励视频打开后，查询是否有奖励进行处理。
            }

            @Override
            public void onInteractiveOpenFailed(String placementId, Error error) {
                KZLog(Tag, "onInteractiveOpenFailed: " + placementId + " " + error);
                // A failed open still queries rewards, so any balance already available on that
                // placement is paid out.
                m_CX_RewardsQuery(placementId);     //在激励视频打开后，查询是否有奖励进行处理。
            }

            //奖励墙 JF-Wall-jifenqiang
            @Override
            public void onOfferWallClose(String placementId) {
                KZLog(Tag, "onOfferWallClose: " + placementId);
                m_CX_RewardsQuery(placementId);     //在奖励墙关闭后，查询是否有奖励进行处理。
            }

            @Override
            public void onOfferWallOpen(String placementId) {
                KZLog(Tag, "onOfferWallOpen: " + placementId);
                m_CX_RewardsQuery(placementId);     //在奖励墙打开后，查询是否有奖励进行处理。
            }

            @Override
            public void onOfferWallOpenFailed(String placementId, Error error) {
                KZLog(Tag, "onOfferWallOpenFailed: " + placementId + " " + error);
                m_CX_RewardsQuery(placementId);     //在奖励墙打开后，查询是否有奖励进行处理。
            }

            @Override
            public void onUserInteraction(String placementId, String interaction) {
                // Only logged; an interaction does not trigger a reward query.
                KZLog(Tag, "onUserInteraction, placementId: "+placementId+",interaction: "+interaction);
            }
        });
    }

    private void m_CX_RewardsQuery(final String placementId) {
        // InitSDK runs first, because this is reached from listener callbacks as well.
        InitSDK();
        OkSpin.queryRewards(new OkSpin.QueryRewardsCallback() {
            @Override
            public void onGetRewards(SpinReward reward) {
                long totalRewards = reward.getTotalRewards();	                //总奖励金币
                long totalAvailable = reward.getTotalAvailable();	            //总可用金币
                long totalSpent = reward.getTotalSpent();	                    //总已花费金币
                long totalInteractiveRewards = reward.getInteractiveTotalRewards();	    //总奖励-激励视频
                long totalInteractiveAvailable = reward.getInteractiveAvailable();	    //可用奖励-激励视频
                long totalInteractiveSpent = reward.getInteractiveTotalSpent();	        //已花费-激励视频
                long totalOfferWallRewards = reward.getOfferWallTotalRewards();	        //总奖励-奖励墙
                long totalOfferWallAvailable = reward.getOfferWallAvailable();	        //可用奖励-奖励墙
                long totalOfferWallSpent = reward.getOfferWallTotalSpent();	            //已花费-奖励墙
                long totalIconRewards = reward.getRewardsByPlacement(placementId);	    //根据ad_position_id 获取总奖励-Icon广告
                long iconAvailable = reward.getAvailableByPlacement(placementId);	    //根据ad_position_id 获取可用奖励-Icon广告
                long iconSpent = reward.getSpentByPlacement(placementId);	            //根据ad_position_id 获取总已花费-Icon广告

                // Only the per-placement available balance decides the payout; the other totals
                // are read but not used. For example, an available balance of 30 leads to a
                // payout, while 0 leads to nothing.
                if (iconAvailable > 0) {
                    //如果 可用奖励 大于0 请求服务器兑换金币并从SDK中减去相应的金额

                    m_CX_RewardPayout(placementId);
                }

            }

            @Override
            public void onGetRewardsError(Error error) {

            }
        });

    }

    private void m_CX_RewardPayout(final String placementId) {
        InitSDK();

        OkSpin.payout(new OkSpin.PayoutCallback() {
            @Override
            public void onPayout(int amount) {
                KZLog(Tag, "m_CX_RewardPayout-onPayout: " + placementId + "+"+ amount);
                // For example, placement "abc" with amount 30 sends "abc+30".
                UnitySendMessage("OnOKInSpinGetReward", placementId + "+"+ amount);
            }

            @Override
            public void onPayoutError(Error error) {

            }
        });

    }


    //----------------------no use logic-------------------------------------------

    private void m_NoUseIcon_IsIconReady(final String placementId) {
        InitSDK();
        if (OkSpin.isIconReady(placementId)) {
            View iconView = OkSpin.showIcon(placementId);

            LinearLayout IconShow_Panel = null;
            if (iconView != null) {
                if (IconShow_Panel.indexOfChild(iconView) == -1) {
                    iconView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                    IconShow_Panel.addView(iconView);
                }
            }

        }
    }

    /**
     * Readiness is reported through onIconReady in the listener from PreSetListener, which only
     * logs it.
     */
    private void m_NoUseIcon_LoadIcon(final String placementId) {
        InitSDK();
        OkSpin.loadIcon(placementId);
    }

    private boolean testOKInSpinJLOpen = false;
    private String testPlacementId = "8566";

    public void InitOKInSpin() {
        // Two gates: the feature switch, then a non-empty App_Key. Only when both pass are the
        // listener registered and the SDK initialized.
        if (SdkOKInSpin_Operation.OKInSpin_Is_Use == false) { return; }

        if (SdkOKInSpin_Operation.App_Key != null && SdkOKInSpin_Operation.App_Key.length() > 0) {
            PreSetListener();
            InitSDK();
        }
    }


    public boolean JFQ_IsOfferWallReady(final String placementId)
    {
        // InitSDK here can initialize the SDK even if InitOKInSpin never ran; the listener is
        // registered only by InitOKInSpin.
        InitSDK();
        return OkSpin.isOfferWallReady(placementId);
    }


    public boolean JFQ_OpenOfferWall(final String placementId) {
        InitSDK();
        // Readiness is checked once and that same value is returned, so false means nothing was
        // opened. Any reward arrives later through the close callback.
        boolean isOfferWallReady = OkSpin.isOfferWallReady(placementId);

        if (isOfferWallReady) {
            OkSpin.openOfferWall(placementId);
        }
        return isOfferWallReady;

    }

    public boolean JL_IsInteractiveReady(final String placementId) {
        InitSDK();
        return OkSpin.isInteractiveReady(placementId);
    }

    public boolean JL_OpenInteractive(final String placementId) {
        InitSDK();
        // Same pattern as JFQ_OpenOfferWall: the video opens only when it is ready, and the
        // readiness value is returned.
        boolean isInteractiveReady = OkSpin.isInteractiveReady(placementId);
        if (isInteractiveReady) {
            OkSpin.openInteractive(placementId);
        }
        return isInteractiveReady;
    }





}
