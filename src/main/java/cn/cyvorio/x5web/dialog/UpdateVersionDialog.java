/*
 * Shows an app-update prompt. The constructor inflates the layout and wires both buttons,
 * setOnlineUpdateVersionInfo fills in the version label and an optional description, and onCreate
 * adjusts the window flags when the dialog is first created. Cancel only dismisses, while confirm
 * dismisses and then notifies the OnFinishListener. Version info has to be set after construction,
 * since it writes into the views that initView looks up.
 */
package cn.cyvorio.x5web.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.x5web.R;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.commons.services.update.OnlineVersion;

/**
 * desc: 更新版本 dialog
 */
public class UpdateVersionDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "UpdateVersionDialog";
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private LinearLayout mLlDescParent;
    private TextView mTvNewVersion;
    private OnlineVersion mInfo;
    private OnFinishListener mOnFinishListener;

    public interface OnFinishListener {
        void onConfirm();
    }

    /**
     * initView runs here rather than in onCreate, so the child views already exist when
     * setOnlineUpdateVersionInfo is called before show().
     */
    public UpdateVersionDialog(Context context) {
        super(context);
        initView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Below KitKat the window goes fullscreen; from KitKat on, the status and navigation bars
        // are made translucent instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in initView send clicks here; any other id does nothing.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // The dialog closes before the listener runs, and with no listener set, confirm just
            // closes it.
            dismiss();
            if (mOnFinishListener != null) {
                mOnFinishListener.onConfirm();
            }
        }
    }

    /**
     * 设置升级版本信息
     */
    public void setOnlineUpdateVersionInfo(OnlineVersion info) {
        LogUtil.d(TAG, " setOnlineUpdateVersionInfo " + info);
        mInfo = info;
        // A null info only clears mInfo and leaves the views as they were.
        if (mInfo != null) {
            // For a version of 1.2.0 the label reads v1.2.0.
            mTvNewVersion.setText("v" + mInfo.version);
            if (!TextUtils.isEmpty(mInfo.description)) {
                // Each call with a non-empty description appends a new TextView to ll_desc_parent
                // without removing earlier ones.
                TextView descTextView = new TextView(getContext());
                descTextView.setLineSpacing(0f, 1.2f);
                descTextView.setTextColor(0xFF838383);
                descTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                descTextView.setText(mInfo.description);
                mLlDescParent.addView(descTextView);
            }
            // With cancel gone, confirm is the only button; for any other type both buttons stay
            // visible.
            if (mInfo.type == 2) {
                // 强制升级不允许退出弹窗
                mTvCancel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 确认升级回调
     */
    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }


    private void initView() {
        LogUtil.d(TAG, " initView ");
        View view = View.inflate(getContext(), getLayoutId(), null);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        mTvNewVersion = view.findViewById(R.id.tv_new_version);
        mLlDescParent = view.findViewById(R.id.ll_desc_parent);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        setContentView(view);
    }

    /**
     * initView inflates this layout during construction, so it must contain tv_cancel, tv_confirm,
     * tv_new_version and ll_desc_parent.
     */
    public int getLayoutId() {
        return R.layout.dialog_update_version;
    }
}
