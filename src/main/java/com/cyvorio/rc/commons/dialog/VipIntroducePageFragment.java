/*
 * A fragment with no view of its own. It fetches offer data for the "productID" argument and, when
 * the result is non-null, shows VipIntroducePageDialog over itself; a null result or a failure
 * finishes it. Buy and origin taps dismiss the dialog and forward to this fragment's own listener,
 * leaving the fragment running. Close finishes the fragment at once, and a cancel finishes it
 * after 500 ms. pageChannelId is read when the dialog is built, so it must be set before the data
 * arrives.
 */
package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.OnlineSmoothVipIntroduceInfo;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;

@Scene("VipIntroducePageFragment")
public class VipIntroducePageFragment extends BaseUIFragment {
    public OnlineSmoothVipIntroduceInfo onlineSmoothVipIntroduceInfo;
    VipIntroducePageDialogBtnListener vipIntroducePageDialogBtnListener;

    /**
     * Separate from the dialog's interface and has no close callback, because close only finishes
     * this fragment.
     */
    public interface VipIntroducePageDialogBtnListener {
        void onVipBuyBtn();

        void onOriginBuyBtn();
    }

    private String productId;
    private String pageChannelId;

    public void setPageChannelId(String pageChannelId) {
        this.pageChannelId = pageChannelId;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // getArguments() must be non-null; a missing "productID" becomes the empty string, which
        // is passed to the request as is.
        productId = getArguments().getString("productID", "");
        loadDefaultData(2);
    }

    /**
     * Returns no view; everything visible comes from the dialog.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public BaseObject onProcess(int action, int loadType, Object... objects) {
        // Each load builds a fresh info object and passes it with the productId request to
        // DataAcquirer.acquire.
        OnlineSmoothVipIntroduceInfo onlineSmoothVipIntroduceInfo = new OnlineSmoothVipIntroduceInfo();
        return new DataAcquirer<OnlineSmoothVipIntroduceInfo>().acquire(CommonOnlineServices.getSmoothVipIntroduce(productId), onlineSmoothVipIntroduceInfo, -1L);
    }

    @Override
    public void onGet(int action, int loadType, BaseObject result, Object... objects) {
        super.onGet(action, loadType, result, objects);
        onlineSmoothVipIntroduceInfo = (OnlineSmoothVipIntroduceInfo) result;
        // A null result finishes the fragment instead of showing an empty dialog.
        if (onlineSmoothVipIntroduceInfo != null) {
            showSmoothVipIntroduceDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onFail(int action, int loadType, BaseObject errObj, Object... objects) {
        super.onFail(action, loadType, errObj, objects);
        finish();
    }

    protected void showSmoothVipIntroduceDialog() {
        final VipIntroducePageDialog vipIntroducePageDialog = (VipIntroducePageDialog) FrameDialog.createBottomDialog(getActivity(), VipIntroducePageDialog.class, 0);
        vipIntroducePageDialog.setPageChannelId(pageChannelId);
        // Buy and origin dismiss the dialog before forwarding, and the outer listener is read at
        // tap time, so it must be set by then.
        vipIntroducePageDialog.setVipIntroducePageDialogBtnListener(new VipIntroducePageDialog.VipIntroducePageDialogBtnListener() {
            @Override
            public void onVipBuyBtn() {
                vipIntroducePageDialog.dismiss();
                vipIntroducePageDialogBtnListener.onVipBuyBtn();
            }

            @Override
            public void onOriginBuyBtn() {
                vipIntroducePageDialog.dismiss();
                vipIntroducePageDialogBtnListener.onOriginBuyBtn();
            }

            // The dialog has already dismissed itself before calling onCloseBtn, so only the
            // fragment is finished here.
            @Override
            public void onCloseBtn() {
                finish();
            }
        });
        vipIntroducePageDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> fragment) {
                // Cancel finishes the fragment 500 ms later rather than immediately.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        });
        // The info is applied before show so the first display is already filled; this relies on
        // the dialog's onCreateView lookups having run.
        vipIntroducePageDialog.setSmoothVipIntroduceInfo(onlineSmoothVipIntroduceInfo);

        vipIntroducePageDialog.show(this);
    }

    public void setVipIntroducePageDialogBtnListener(VipIntroducePageDialogBtnListener listener) {
        vipIntroducePageDialogBtnListener = listener;
    }
}
