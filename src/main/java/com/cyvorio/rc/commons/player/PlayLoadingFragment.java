/*
 * Passes the outcome of a data load to an optional listener. The load callbacks onGet and onFail
 * first let the base class handle the result, then hand it to onReady or onFail, which notify the
 * listener. onCancel notifies the listener and then closes the fragment. reLoad starts another
 * load through loadDefaultData(2). When no listener has been set, each notification is skipped.
 */
package com.cyvorio.rc.commons.player;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

public class PlayLoadingFragment extends
        BaseUIFragment<CommonUIFragmentHelper> {
    /**
     * Stays null until setLoadingDataListener is called, so each notifier checks it before calling
     * it.
     */
    private LoadingDataListener mLoadingDataListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return super.onCreateViewImpl(savedInstanceState);
    }

    public void reLoad() {
        loadDefaultData(2);
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        // The base class handles the result before the listener sees it.
        onReady(result);
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        // This calls the one-argument overload below, not this method, because the parameter lists
        // differ.
        onFail(result);
    }

    protected void onReady(BaseObject baseObject) {
        if (mLoadingDataListener != null) {
            mLoadingDataListener.onReady(baseObject);
        }
    }

    protected void onFail(BaseObject baseObject) {
        if (mLoadingDataListener != null) {
            mLoadingDataListener.onFail(baseObject);
        }
    }

    protected void onCancel() {
        if (mLoadingDataListener != null) {
            mLoadingDataListener.onCancel();
        }
        // The listener is notified before finish(), so it runs while the fragment is still open.
        this.finish();
    }

    public void setLoadingDataListener(LoadingDataListener mLoadingDataListener) {
        this.mLoadingDataListener = mLoadingDataListener;
    }

    public interface LoadingDataListener {
        void onReady(BaseObject result);

        void onFail(BaseObject result);

        void onCancel();
    }
}
