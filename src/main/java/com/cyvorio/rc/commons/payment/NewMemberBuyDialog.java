/*
 * Shows a bottom sheet that offers a membership when a trial has ended, and reports what the user
 * chose through MemberDialogOptsListener. The static getDialog factories pack the entrance code,
 * channels, product id and dot-read-card flag into the arguments Bundle, and onViewCreatedImpl
 * reads them back, wires the buttons and starts loading. The requests are built in onProcess and
 * their results handled in onGet or onFail, keyed by action code: 0 fetches the sale page, 200
 * redeems an experience card and 201 redeems a dot-read card. The sale-page result decides whether
 * a product list or an experience card is shown, and it sets the selection that openVip passes on
 * to MemberPaymentFragment.
 */
package com.cyvorio.rc.commons.payment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.payment.ABTestInfo;
import com.cyvorio.rc.commons.bean.payment.OnlineMemberSalePageInfo;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购买会员弹框
 */
public class NewMemberBuyDialog extends FrameDialog {

    public static final String FROM_AUDIO_DETAIL = "FROM_AUDIO_DETAIL";
    public static final String FROM_AUDIO_LIST = "FROM_AUDIO_LIST";

    /**
     * Action code for redeeming a dot-read card; it is passed to loadData and matched again in
     * onProcess and onGet, so it must differ from 0 and ACTION_USE_EXPERIENCE_CARD.
     */
    private static final int ACTION_DOT_READ_CARD = 201;

    /**
     * Overload for callers inside a fragment; it passes an empty pageChannelId.
     */
    public static NewMemberBuyDialog getDialog(BaseUIFragment parent, @PaymentConstants.PageEntrance int pageEntrance,
                                               String paymentChannel, MemberDialogOptsListener listener) {
        return getDialog(parent, pageEntrance, paymentChannel, "", listener);
    }

    /**
     * Delegates with dotReadCard false and an empty productId, so the product fetch in onProcess
     * gets an empty id.
     */
    public static NewMemberBuyDialog getDialog(BaseUIFragment parent, @PaymentConstants.PageEntrance int pageEntrance, String
            paymentChannel, String pageChannelId, MemberDialogOptsListener listener) {
        return getDialog(parent, pageEntrance, paymentChannel, pageChannelId, false, "", listener);
    }

    /**
     * Creates the dialog from the parent's activity and stores every argument under the keys that
     * onViewCreatedImpl reads back. Outside touches and the back key are turned off, so closing is
     * left to the dialog's own buttons and load results, each of which reports to the listener
     * first.
     */
    public static NewMemberBuyDialog getDialog(BaseUIFragment parent, @PaymentConstants.PageEntrance int pageEntrance, String
            paymentChannel, String pageChannelId, boolean dotReadCard,
                                               String productId, MemberDialogOptsListener listener) {
        NewMemberBuyDialog dialog = (NewMemberBuyDialog) FrameDialog.createBottomDialog(parent.getActivity(), NewMemberBuyDialog.class, 0);
        Bundle bundle = new Bundle();
        // openVip copies this whole Bundle into the payment fragment, so any key added here also
        // reaches that fragment.
        bundle.putInt("payment_come_from", pageEntrance);
        bundle.putString("payment_channel", paymentChannel);
        bundle.putString("productID", productId);
        bundle.putString("pageChannelId", pageChannelId);
        bundle.putBoolean("payment_has_dot_read_card", dotReadCard);
        dialog.setArguments(bundle);
        dialog.setMemberDialogOptsListener(listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setEnableCancelOnBackPressed(false);
        return dialog;
    }

    /**
     * Activity-based overload; it passes an empty pageChannelId.
     */
    public static NewMemberBuyDialog getDialog(Activity context, @PaymentConstants.PageEntrance int pageEntrance, String paymentChannel, MemberDialogOptsListener listener) {
        return getDialog(context, pageEntrance, paymentChannel, "", listener);
    }

    /**
     * Hands off to the seven-argument Activity overload with dotReadCard false and an empty
     * productId; the dialog returned is the one built there.
     */
    public static NewMemberBuyDialog getDialog(Activity context, @PaymentConstants.PageEntrance int pageEntrance, String
            paymentChannel, String pageChannelId, MemberDialogOptsListener listener) {
        NewMemberBuyDialog dialog = (NewMemberBuyDialog) FrameDialog.createBottomDialog(context, NewMemberBuyDialog.class, 0);
        return getDialog(context, pageEntrance, paymentChannel, pageChannelId, false, "", listener);
    }

    /**
     * Same setup as the fragment-based seven-argument factory, except that the host activity is
     * passed in directly.
     */
    public static NewMemberBuyDialog getDialog(Activity context, @PaymentConstants.PageEntrance int pageEntrance, String
            paymentChannel, String pageChannelId, boolean dotReadCard,
                                               String productId, MemberDialogOptsListener listener) {
        NewMemberBuyDialog dialog = (NewMemberBuyDialog) FrameDialog.createBottomDialog(context, NewMemberBuyDialog.class, 0);
        Bundle bundle = new Bundle();
        bundle.putInt("payment_come_from", pageEntrance);
        bundle.putString("payment_channel", paymentChannel);
        bundle.putString("pageChannelId", pageChannelId);
        bundle.putBoolean("payment_has_dot_read_card", dotReadCard);
        bundle.putString("productID", productId);
        dialog.setArguments(bundle);
        dialog.setMemberDialogOptsListener(listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setEnableCancelOnBackPressed(false);
        return dialog;
    }

    /**
     * May be null; every call through it is guarded.
     */
    private MemberDialogOptsListener mMemberDialogOptsListener;

    private ImageView mIvCloseBtn;
    private TextView mTvTitle;
    private ImageView mContentImg;
    private RelativeLayout mRlMember;
    private TextView mTvMemberSubmit;
    private TextView mTvBuyCurrent;
    private TextView mTvBuyCurrentCp;
    private TextView mTvDotReadCard;
    private LinearLayout mLlProtocol;
    private TextView mTvMemberBuyProtocol;
    private TextView mTvMemberRenewalProtocol;
    private TextView mTvMemberItemsDesc;
    private MemberSaleAdapter mSaleAdapter;
    private RecyclerView mRvMemberItems;
    private View mCurrentLayout;


    private RelativeLayout mRlExperience;
    private TextView mTvExperienceSubmit;
    private TextView mTvExperienceTitle;

    /**
     * Entrance code from the arguments. It picks the title and, when it is 23, forces the product
     * list even if cards exist.
     */
    private int mComeFrom;
    private String mPageChannelId;
    private String mPaymentChannel;
    private boolean mHasDotReadCard;
    private String mProductId;
    /**
     * Read from preferences rather than from the arguments; it is used only in the activity-banner
     * log events.
     */
    private String pageChannel;

    /**
     * Null until the action-0 result arrives in onGet; openVip checks this to tell whether the
     * sale page has loaded.
     */
    private OnlineMemberSalePageInfo mMemberSalePageInfo;

    /**
     * Set either from the server's isSelected flag or by an item tap; while it stays null the
     * submit button does nothing.
     */
    private OnlineMemberSalePageInfo.MemberProductInfo mSelectedProductInfo;

    /**
     * The first entry of memberCardList, set only when the experience layout is shown; both the
     * redeem request and the close log read its id.
     */
    private OnlineMemberSalePageInfo.MemberCardInfo mMemberCardInfo;

    private View mClockinBanner;
    private TextView mClockinTag;
    private TextView mClockinDesc;
    private TextView mClockinBtn;

    public NewMemberBuyDialog() {
    }

    public void setMemberDialogOptsListener(MemberDialogOptsListener listener) {
        mMemberDialogOptsListener = listener;
    }


    @Override
    public View onCreateView() {
        // Inflates the layout and caches every view the later steps change, so it must run before
        // onViewCreatedImpl.
        View view = View.inflate(getActivityIn(), R.layout.dialog_new_member_buy, null);
        mIvCloseBtn = (ImageView) view.findViewById(R.id.iv_close_icon);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mContentImg = (ImageView) view.findViewById(R.id.iv_member_rights);
        mRlMember = (RelativeLayout) view.findViewById(R.id.rl_member);
        mTvMemberSubmit = (TextView) view.findViewById(R.id.tv_member_submit);
        mTvBuyCurrent = (TextView) view.findViewById(R.id.tv_member_buy_current);
        mTvBuyCurrentCp = (TextView) view.findViewById(R.id.tv_member_buy_current_cp);
        mTvDotReadCard = (TextView) view.findViewById(R.id.tv_dot_read_card);
        mLlProtocol = (LinearLayout) view.findViewById(R.id.ll_protocol);
        mTvMemberBuyProtocol = (TextView) view.findViewById(R.id.tv_member_buy_protocol);
        mTvMemberRenewalProtocol = (TextView) view.findViewById(R.id.tv_member_renewal_protocol);
        mTvMemberItemsDesc = (TextView) view.findViewById(R.id.tv_member_items_desc);
        mRvMemberItems = (RecyclerView) view.findViewById(R.id.rv_member_items);
        mCurrentLayout = view.findViewById(R.id.tv_member_buy_current_layout);
        mRlExperience = (RelativeLayout) view.findViewById(R.id.rl_experience);
        mTvExperienceSubmit = (TextView) view.findViewById(R.id.tv_experience_submit);
        mTvExperienceTitle = (TextView) view.findViewById(R.id.tv_experience_title);
        mClockinBanner = (View) view.findViewById(R.id.iv_member_clockin_banner);
        mClockinTag = (TextView) view.findViewById(R.id.iv_member_clockin_banner_tag);
        mClockinDesc = (TextView) view.findViewById(R.id.iv_member_clockin_banner_desc);
        mClockinBtn = (TextView) view.findViewById(R.id.iv_member_clockin_banner_btn);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Assumes arguments were set by one of the getDialog factories; getArguments() is used
        // without a null check.
        mComeFrom = getArguments().getInt("payment_come_from");
        mPaymentChannel = getArguments().getString("payment_channel");

        mPageChannelId = getArguments().getString("pageChannelId");
        mHasDotReadCard = getArguments().getBoolean("payment_has_dot_read_card");
        mProductId = getArguments().getString("productID");
        pageChannel = AppPreferences.getStringValue("payment_channel_log");
        // In dot-read-card mode the buy-current button is swapped for the dot-read-card button,
        // and the member button gets a grey outlined style instead of the orange filled one.
        if (mHasDotReadCard) {
            //如果有点读卡
            mTvBuyCurrent.setVisibility(View.GONE);
            mTvDotReadCard.setVisibility(View.VISIBLE);
            mTvMemberSubmit.setBackgroundResource(R.drawable.bg_corner_26_stroke_e6eaed);
            mTvMemberSubmit.setTextColor(Color.parseColor("#8597A6"));
        } else {
            mTvBuyCurrent.setVisibility(View.VISIBLE);
            mTvDotReadCard.setVisibility(View.GONE);
            mTvMemberSubmit.setBackgroundResource(R.drawable.bg_corner_26_ff6e45);
            mTvMemberSubmit.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // Picks the title from the entrance code, with the 试学 text for any other code;
        // setABTestInfo may replace it once data arrives.
        if (mComeFrom == 17) {
            mTvTitle.setText("试读已结束");
        } else if (mComeFrom == 96) {
            mTvTitle.setText("试听已结束");
        } else if (mComeFrom == 105) {
            mTvTitle.setText("试看已结束");
        } else {
            mTvTitle.setText("试学已结束");
        }

        // Products scroll horizontally in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityIn(), RecyclerView.HORIZONTAL, false);
        mRvMemberItems.setLayoutManager(linearLayoutManager);
        mSaleAdapter = new MemberSaleAdapter(NewMemberBuyDialog.this);
        mRvMemberItems.setAdapter(mSaleAdapter);
        // Keeps exactly one product selected. Tapping position 1 of three products sets the flags
        // to false, true, false and makes that product the selection; then the description is
        // refreshed and the whole list is redrawn.
        mSaleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adpter, View view, int position) {
                for (int i = 0; i < mMemberSalePageInfo.memberProductInfos.size(); i++) {
                    mMemberSalePageInfo.memberProductInfos.get(i).isSelected = (i == position);
                    if (i == position) {
                        mSelectedProductInfo = mMemberSalePageInfo.memberProductInfos.get(i);
                    }
                }
                setMemberItemDesc();
                adpter.notifyDataSetChanged();
            }
        });
        // A card-close event is logged only if an experience card was shown; the listener always
        // hears a normal close before dismissal.
        mIvCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMemberDialogOptsListener != null) {
                    mMemberDialogOptsListener.onDialogNormalClose();
                }
                if (mMemberCardInfo != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("cardID", mMemberCardInfo.id);
                    BoxLogUtils.onEvent("hzxx3131", map, true);
                }
                dismiss();
            }
        });
        // Opens the payment flow first, then logs the entry click with the page channel id.
        mTvMemberSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVip();
                MemberLogUtils.logEntryClick(mPageChannelId);
            }
        });
        mTvBuyCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMemberDialogOptsListener != null) {
                    mMemberDialogOptsListener.onBuyCurrentClick();
                }
                dismiss();
            }
        });
        // Same action as the buy-current button; this copy is the one made visible in the A/B
        // variant, where the original layout is hidden.
        mTvBuyCurrentCp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMemberDialogOptsListener != null) {
                    mMemberDialogOptsListener.onBuyCurrentClick();
                }
                dismiss();
            }
        });
        // The dialog stays open here; it closes in onGet once action 201 succeeds.
        mTvDotReadCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(ACTION_DOT_READ_CARD, 2);
            }
        });
        // Reached only from the experience layout, which is shown only after mMemberCardInfo has
        // been set in onGet.
        mTvExperienceSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(ACTION_USE_EXPERIENCE_CARD, 2);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("cardID", mMemberCardInfo.id);
                BoxLogUtils.onEvent("hzxx3130", map, true);
            }
        });
        // Both protocol links open a URL through the fragment helper and leave the dialog open.
        mTvMemberBuyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUIFragmentHelper().openUrl(CommonOnlineServices.getMemberServiceProtocolUrl());
            }
        });
        mTvMemberRenewalProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUIFragmentHelper().openUrl(CommonOnlineServices.getMemberRenewalProtocolUrl());
            }
        });
        // Starts the initial load. The sale-page data then arrives as action 0 in onGet, or in
        // onFail if the request fails.
        loadDefaultData(2);
        MemberLogUtils.logEntryShow(mPageChannelId);
    }

    /**
     * 使用体验卡
     */
    private static final int ACTION_USE_EXPERIENCE_CARD = 200;

    /**
     * Turns an action code into one request and returns its result, which reaches onGet or onFail
     * under the same action. Codes it does not know are passed to the superclass.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        BaseObject bAscResult = null;
        switch (action) {
            case 0:
                bAscResult = new DataAcquirer<OnlineMemberSalePageInfo>().get(
                        CommonOnlineServices.getMemberSalePageItems(mProductId), new OnlineMemberSalePageInfo());
                break;
            case ACTION_USE_EXPERIENCE_CARD:
                boolean isDot = false;
                // Card type 2 selects the dot variant of the redeem URL; any other type selects
                // the plain one.
                if (2 == mMemberCardInfo.type) {
                    isDot = true;
                } else {
                    isDot = false;
                }
                String url = CommonOnlineServices.getUseMemberCardUrl(isDot);
                List<KeyValuePair> params = new ArrayList<>();
                // The card is identified only by its id, which comes from the first entry of
                // memberCardList.
                params.add(new KeyValuePair("id", mMemberCardInfo.id));
                bAscResult = new DataAcquirer<BaseObject>().post(url, params, new BaseObject());
                break;

            case ACTION_DOT_READ_CARD:
                url = CommonOnlineServices.getUseDotReadCardUrl();
                params = new ArrayList<KeyValuePair>();
                // Uses the productID argument, which is an empty string when a short overload was
                // used.
                params.add(new KeyValuePair("productId", mProductId));
                bAscResult = new DataAcquirer<BaseObject>().post(url, params, new BaseObject());
                break;
            default:
                bAscResult = super.onProcess(action, type, objects);
        }
        return bAscResult;
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action, type, result, objects);

        if (action == 0) {
            // Stored before anything else, since the item-click listener, openVip and
            // setABTestInfo all read this field.
            mMemberSalePageInfo = (OnlineMemberSalePageInfo) result;

            // Products are shown when there are no cards or the entrance code is 23. For example,
            // with one card and entrance 17 the experience layout appears, while the same response
            // with entrance 23 shows the product list.
            if (mMemberSalePageInfo.memberCardList.size() <= 0 || 23 == mComeFrom) {
                mRlMember.setVisibility(View.VISIBLE);
                mRlExperience.setVisibility(View.GONE);

                mSaleAdapter.setNewData(mMemberSalePageInfo.memberProductInfos);
                // The first product that the server flagged isSelected becomes the selection; if
                // none is flagged, the selection stays null until the user taps one.
                for (int i = 0; i < mMemberSalePageInfo.memberProductInfos.size(); i++) {
                    if (mMemberSalePageInfo.memberProductInfos.get(i).isSelected) {
                        mSelectedProductInfo = mMemberSalePageInfo.memberProductInfos.get(i);
                        break;
                    }
                }
                setMemberItemDesc();
            } else {
                /**
                 * 有体验卡
                 */
                mRlExperience.setVisibility(View.VISIBLE);
                mRlMember.setVisibility(View.GONE);

                // Only the first card is offered, even if the list holds more.
                mMemberCardInfo = mMemberSalePageInfo.memberCardList.get(0);
                mTvExperienceTitle.setText(mMemberCardInfo.title);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("cardID", mMemberCardInfo.id);
                BoxLogUtils.onEvent("hzxx3129", map, true);
            }
            // The banner's visibility follows isShow, but its texts and click handler are set
            // either way. A click logs the activity id and then opens jumpUrl, with the parent
            // cast to BaseUIFragment.
            if (mMemberSalePageInfo.memeberActInfo != null) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("activityId", mMemberSalePageInfo.memeberActInfo.id);
                params.put("pageChannel", pageChannel);
                BoxLogUtils.onEvent("hzxx3247", params, true);
                mClockinBanner.setVisibility(mMemberSalePageInfo.memeberActInfo.isShow ? View.VISIBLE : View.GONE);
                mClockinTag.setText(mMemberSalePageInfo.memeberActInfo.tag);
                mClockinDesc.setText(mMemberSalePageInfo.memeberActInfo.desc);
                mClockinBtn.setText(mMemberSalePageInfo.memeberActInfo.buttonName);
                mClockinBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("activityId", mMemberSalePageInfo.memeberActInfo.id);
                        params.put("pageChannel", pageChannel);
                        BoxLogUtils.onEvent("hzxx3248", params, true);
                        WebUtils.handleUrl((BaseUIFragment) getParent(), mMemberSalePageInfo.memeberActInfo.jumpUrl);
                    }
                });
            }

            // Applied after the entrance title is set, so a non-default variant's title replaces
            // it.
            if (mMemberSalePageInfo.abTestInfo != null) {
                setABTestInfo();
            }

        } else if (action == ACTION_USE_EXPERIENCE_CARD) {
            // A redeemed experience card is reported to the listener, and then the dialog closes.
            if (mMemberDialogOptsListener != null) {
                mMemberDialogOptsListener.onExperienceCardUseSuccess();
            }
            dismiss();
        } else if (action == ACTION_DOT_READ_CARD) {
            if (mMemberDialogOptsListener != null) {
                mMemberDialogOptsListener.onDotReadCardUseSuccess();
            }
            dismiss();
        }


    }

    /**
     * Acts only on a non-default variant. The title is swapped only when exactly three titles are
     * sent, mapped by entrance code as 17 to index 2, 96 to index 0 and 105 to index 1. It then
     * hides the original buy-current layout, shows its copy, and loads the variant image with 10dp
     * rounded corners and a fallback drawable.
     */
    private void setABTestInfo() {
        ABTestInfo info = mMemberSalePageInfo.abTestInfo;
        if (!info.isDefault) {
            // 是否改标题
            if (info.title != null && info.title.size() == 3) {
                if (mComeFrom == 17) {
                    mTvTitle.setText(info.title.get(2));
                } else if (mComeFrom == 96) {
                    mTvTitle.setText(info.title.get(0));
                } else if (mComeFrom == 105) {
                    mTvTitle.setText(info.title.get(1));
                } else {
                    mTvTitle.setText("正在试学已结束");
                }
            }

            // 更换大图
            mCurrentLayout.setVisibility(View.GONE);
            mTvBuyCurrentCp.setVisibility(View.VISIBLE);
            ImageFetcher.getImageFetcher().loadImage(info.imgUrl, new RoundedBitmapDisplayer(mContentImg, UIUtils
                    .dip2px(10)), R.drawable.icon_member_buy_dialog_member_bg);
        }
    }


    /**
     * Only a failed sale-page load closes the dialog as a normal close. Failed card redemptions
     * leave it open so the user can choose again.
     */
    @Override
    public void onFail(int action, int type, BaseObject result, Object... objects) {
        super.onFail(action, type, result, objects);
        if (0 == action) {
            if (mMemberDialogOptsListener != null) {
                mMemberDialogOptsListener.onDialogNormalClose();
            }
            dismiss();
        }

    }

    /**
     * Shows the second entry of the selected product's productDescGroup. For example, ["a","b"]
     * shows "b", while ["a"] or ["a",""] hides the text. INVISIBLE keeps its space so the layout
     * does not jump, and a null selection leaves the view as it was.
     */
    private void setMemberItemDesc() {
        if (mTvMemberItemsDesc == null) {
            return;
        }
        if (mSelectedProductInfo != null) {
            if (mSelectedProductInfo.productDescGroup.size() >= 2 && !TextUtils.isEmpty(mSelectedProductInfo.productDescGroup.get(1))) {
                mTvMemberItemsDesc.setVisibility(View.VISIBLE);
                mTvMemberItemsDesc.setText(mSelectedProductInfo.productDescGroup.get(1));
            } else {
                mTvMemberItemsDesc.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 开通会员
     */
    private void openVip() {
        // Before the sale page has loaded there is nothing to sell, so the tap falls back to the
        // buy-current path and closes the dialog.
        if (mMemberSalePageInfo == null) {
            if (mMemberDialogOptsListener != null) {
                mMemberDialogOptsListener.onBuyCurrentClick();
            }
            dismiss();
            return;
        }
        // Nothing is opened until a product has been chosen.
        if (mSelectedProductInfo == null) {
            return;
        }
        // Copies the dialog's own arguments, then overrides product name, ids, entrance and
        // channel. The channel falls back to "wx" when empty. The smooth-VIP type is 2 for a
        // pure-sign product and 1 otherwise.
        MemberPaymentFragment fragment = BaseUIFragment.newFragment(getActivity(), MemberPaymentFragment.class);
        Bundle bundle = new Bundle(getArguments());
        bundle.putString("payment_exchange_product_name", mSelectedProductInfo.title);
        bundle.putString("productID", mSelectedProductInfo.productId);
        bundle.putString("payment_exchage_product_id", mSelectedProductInfo.productId);
        bundle.putInt("payment_come_from", mComeFrom);
        bundle.putString("payment_channel", TextUtils.isEmpty(mPaymentChannel) ? "wx" : mPaymentChannel);
        bundle.putInt("pay_way", 1);
        bundle.putInt("payment_type", 1);
        bundle.putInt("payment_for_smooth_vip_type", mSelectedProductInfo.isPureSign ? 2 : 1);

        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragment.setArguments(bundle);
        // Payment success is reported as onBuyMemberSuccess and failure as a normal close; the
        // dialog is dismissed in both cases.
        fragment.setOnPayCallBackListener(new MemberPaymentFragment.OnPayCallBackListener() {
            @Override
            public void onBuyMemberSuccess() {
                if (mMemberDialogOptsListener != null) {
                    mMemberDialogOptsListener.onBuyMemberSuccess();
                }
                dismiss();
            }

            @Override
            public void onBuyMemberFail() {
                if (mMemberDialogOptsListener != null) {
                    mMemberDialogOptsListener.onDialogNormalClose();
                }
                dismiss();
            }
        });
        showFragment(fragment);
    }

    /**
     * Each method matches one way the dialog ends: a plain close or failure, buying only the
     * current item, buying a membership, or redeeming an experience or dot-read card.
     */
    public interface MemberDialogOptsListener {

        void onDialogNormalClose();

        void onBuyCurrentClick();

        void onBuyMemberSuccess();

        void onExperienceCardUseSuccess();

        void onDotReadCardUseSuccess();

    }

}
