/*
 * Shows the user's energy level and power-card count, and offers a button that refreshes them from
 * the server. onCreateView gets the services from the hosting activity, registers a config-change
 * listener (removed in onDestroyViewImpl), sizes the panel and draws the first state. The
 * cost-card button calls loadDefaultData(2), and FrameDialog's onProcess/onGet/onFail callbacks
 * handle the request. onProcess stores the response in result and pushes card count and energy
 * into the services; onGet then redraws through refreshCard. The VIP tip is re-evaluated by
 * refreshVipStatus whenever the online config changes.
 */
package com.cyvorio.rc.commons.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.config.OnlineConfigChangeListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.config.OnlinePowerCardInfo;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.line.VLineView;
import com.cyvorio.rc.commons.widgets.power.LowPowerIndicatorView;
import com.cyvorio.rc.commons.widgets.power.PowerIndicatorView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.HashMap;

public class PowerInfoDialog extends FrameDialog {
    private PowerIndicatorView mPowerIndicator;
    private LowPowerIndicatorView mLowPowerIndicator;

    private View mWithCardView;
    private View mNoCardView;
    private VLineView mWithCardLine;
    private VLineView mNoCardLine;
    private TextView mCardCnt;
    /**
     * Energy threshold: a fetched mManualValue below it shows the low-power indicator. For
     * example, with the default 5, a value of 4 shows the low indicator and 5 shows the normal
     * one.
     */
    private int lowPowerValue = 5;
    /**
     * Set only by onProcess; it stays null until the first fetch, so refreshCard skips the
     * indicator switch until then.
     */
    private OnlinePowerCardInfo result;
    private ManualService mManualService;
    private CardService mCardService;
    private boolean mIsLowPower = false;
    private UmengService mUmengService;
    private OnlineConfigService mConfigService;
    private ModuleManager mModuleManager;

    private TextView mVipTipsText;
    private View mCardInfo;


    @Override
    public View onCreateView() {
        // Services are looked up by name from the hosting activity. mConfigService is dereferenced
        // right away, so it must resolve to a non-null service.
        mManualService = (ManualService) getActivityIn().getSystemService("com.cyvorio.wb_manual");
        mCardService = (CardService) getActivityIn().getSystemService("com.cyvorio.card");
        mUmengService = (UmengService) getActivityIn().getSystemService("service_umeng");
        mConfigService = (OnlineConfigService) getActivityIn().getSystemService("service_config");
        // The listener is added here and is removed in onDestroyViewImpl.
        mConfigService.getObserver().addOnlineConfigChangeListener(mConfigChangeListener);
        mModuleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");

        View view = View.inflate(getActivityIn(), R.layout.dialog_power_info, null);
        // The panel spans the window minus 35dp on each side, and its height keeps a 528:429
        // ratio. For example, a 1080px window with a 105px margin gives a width of 870 and a
        // height of 870*429/528 = 706 in integer math; multiplying first keeps the precision.
        int margin = UIUtils.dip2px(35.0F);
        int panelWidth = UIUtils.getWindowWidth(getActivityIn()) - margin * 2;
        int width = panelWidth;
        int height = panelWidth * 429/528;
        View panelLayout = view.findViewById(R.id.power_info_panel);
        // The cast assumes the panel's parent is a LinearLayout.
        LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) panelLayout.getLayoutParams();
        panelParams.height = height;
        panelParams.width = width;

        mPowerIndicator = (PowerIndicatorView) view.findViewById(R.id.power_info_indicator);
        mLowPowerIndicator = (LowPowerIndicatorView) view.findViewById(R.id.power_info_indicator_low);

        mWithCardView = view.findViewById(R.id.power_info_withcard);
        mNoCardView = view.findViewById(R.id.power_info_nocard);
        mWithCardLine = (VLineView) view.findViewById(R.id.power_info_withcard_line);
        mNoCardLine = (VLineView) view.findViewById(R.id.power_info_nocard_line);
        mCardInfo = view.findViewById(R.id.rl_card_info);
        mWithCardLine.setLineColor(0xfff9b236);
        mNoCardLine.setLineColor(0x66fec447);

        mCardCnt = (TextView) view.findViewById(R.id.power_info_cardcnt);

        // Logs the event, then starts the power-card fetch with type 2.
        view.findViewById(R.id.power_info_costcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.onEvent("sstl");
                loadDefaultData(2);
            }
        });
        mNoCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast(getActivityIn(), "没有体力卡可用");
            }
        });
        TextView hint = (TextView) view.findViewById(R.id.power_info_hint);
        hint.setText(Html.fromHtml("每5分钟恢复 <b>1</b> 点体力"));

        mVipTipsText = (TextView) view.findViewById(R.id.power_info_vip_tips);
        mVipTipsText.getPaint().setAntiAlias(true);
        // result is still null here, so this first pass only sets the card section and the
        // indicator levels.
        refreshCard();
        // If the config is not loaded yet, a load is requested and the registered listener
        // refreshes the VIP tip when the config changes.
        if (mConfigService.getConfig() != null) {
            refreshVipStatus();
        } else {
            mConfigService.loadConfig();
        }

        return view;
    }

    /**
     * Switches the indicators directly; a later refreshCard with a fetched result can override
     * this choice.
     */
    public void setLowPower(boolean lowPower) {
        mIsLowPower = lowPower;

        if (mIsLowPower) {
            mLowPowerIndicator.setVisibility(View.VISIBLE);
            mPowerIndicator.setVisibility(View.GONE);
        } else {
            mLowPowerIndicator.setVisibility(View.GONE);
            mPowerIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void refreshCard() {
        if (result != null) {
            if (result.mManualValue >= lowPowerValue) {
                mLowPowerIndicator.setVisibility(View.GONE);
                mPowerIndicator.setVisibility(View.VISIBLE);
            } else {
                mLowPowerIndicator.setVisibility(View.VISIBLE);
                mPowerIndicator.setVisibility(View.GONE);
            }
        }

        // A count of 0 or less shows the no-card view, whose click only shows a toast.
        if (mCardService.getCardCount() > 0) {
            mWithCardView.setVisibility(View.VISIBLE);
            mNoCardView.setVisibility(View.GONE);
            mCardCnt.setText("剩余" + mCardService.getCardCount() + "张");
        } else {
            mWithCardView.setVisibility(View.GONE);
            mNoCardView.setVisibility(View.VISIBLE);
        }

        // For the AI-class source the whole card-info block is hidden whatever the count.
        if (Utils.isSourceAiClass()) {
            mCardInfo.setVisibility(View.GONE);
        }

        // Both indicators get the same level, so whichever one is visible is current.
        mPowerIndicator.setLevel(mManualService.getCurrentManual(), mManualService
                .getMaxManual());
        mLowPowerIndicator.setLevel(mManualService.getCurrentManual(), mManualService.getMaxManual());
    }

    @Override
    public void onDestroyViewImpl() {
        // Pairs with the addOnlineConfigChangeListener call in onCreateView; without it the
        // listener would keep a reference to this dialog.
        mConfigService.getObserver().removeOnlineConfigChangeListener(mConfigChangeListener);
        super.onDestroyViewImpl();
    }

    @Override
    public void onPreAction(int what, int type) {
        super.onPreAction(what, type);
    }

    @Override
    public BaseObject onProcess(int type, int savedDataType, Object... args) {
        // Posts the power-card request and keeps the response in result, which refreshCard reads
        // after onGet. Card count and energy are pushed into the services only when the response
        // is available, but the response is returned either way.
        String url = CommonOnlineServices.getUserPowerCardUrl();
        DataAcquirer<OnlinePowerCardInfo> dataAcquirer = new
                DataAcquirer<OnlinePowerCardInfo>();
        result = dataAcquirer.post(url, null, CommonOnlineServices.getUserPowerCardData(), new
                OnlinePowerCardInfo());
        if (result.isAvailable()) {
            if (mCardService != null) {
                mCardService.setPowerCardCount(result.mPowerCardCnt);
            }
            if (mManualService != null) {
                mManualService.setManual(result.mManualValue);
            }
        }
        return result;
    }

    @Override
    public void onGet(int type, int savedDataType, BaseObject returnObj) {
        super.onGet(type, savedDataType, returnObj);
        // Redraws from the service values that onProcess just updated.
        refreshCard();
    }

    @Override
    public void onFail(int type, int savedDataType, BaseObject errorObj) {
        super.onFail(type, savedDataType, errorObj);
        showContent();
    }

    public void setLowPowerValue(int lowPowerValue) {
        this.lowPowerValue = lowPowerValue;
    }

    /**
     * The tip starts visible and is hidden only when the config is enabled and the stored
     * vipStatus parses to more than 0. A true per-token "isPure" flag then hides it, and the
     * AI-class source finally forces it visible; later steps override earlier ones. For example,
     * vipStatus "2" with the config enabled hides the tip, unless the source is AI-class.
     */
    private void refreshVipStatus() {
        LogUtil.e(PowerInfoDialog.class.getName(), "get Vip");
        if (mConfigService.isEnable()) {
            if (!TextUtils.isEmpty(AppPreferences.getStringValue("vipStatus"))) {
                int vipStatus = MathUtils.valueOfInt(AppPreferences.getStringValue("vipStatus"));
                LogUtil.e(PowerInfoDialog.class.getName(), vipStatus + "");
                if (vipStatus > 0) {
                    mVipTipsText.setVisibility(View.GONE);
                } else {
                    mVipTipsText.setVisibility(View.VISIBLE);
                }
            } else {
                mVipTipsText.setVisibility(View.VISIBLE);
            }
        } else {
            mVipTipsText.setVisibility(View.VISIBLE);
        }
        // The pure flag is stored per user, keyed by the current user's token.
        if (AppPreferences.getBoolean("isPure" + BaseApp.getUserInfo().token, false)) {
            mVipTipsText.setVisibility(View.GONE);
        }

        if (Utils.isSourceAiClass()) {
            mVipTipsText.setVisibility(View.VISIBLE);
            mVipTipsText.setText("前往小盒学习享受5倍精力上限");
            // Opens the config's raceDeeplink with ACTION_VIEW and logs type "1" when current
            // energy is 0, otherwise "0".
            mVipTipsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(mConfigService.getConfig().raceDeeplink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", mManualService.getCurrentManual() == 0 ? "1" : "0");
                    BoxLogUtils.onEvent("hzxx3226", map, true);
                }
            });
        }
    }

    private OnlineConfigChangeListener mConfigChangeListener = new OnlineConfigChangeListener() {
        @Override
        public void onConfigChange() {
            LogUtil.e(PowerInfoDialog.class.getName(), "config change");
            // refreshVipStatus changes view visibility, so it is posted to the UI thread rather
            // than run inside the callback.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshVipStatus();
                }
            });
        }
    };
}
