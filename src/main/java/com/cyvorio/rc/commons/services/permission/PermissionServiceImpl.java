/*
 * Abstract base of the permission service: subclasses supply the two dialogs, and this class
 * checks, requests and reports runtime permissions. A request either goes straight to
 * RxPermissions or first shows an explanation dialog whose confirm button starts the request. Each
 * emitted Permission is sorted into granted, denied or forever denied and reported through the
 * shared PermissionObserver. In dialog mode, a forever-denied result opens a second dialog that
 * leads to the app's system settings page. The showDialog and showToast fields are set by the
 * latest request call and read later by callbacks, so overlapping requests share the last caller's
 * flags.
 */
package com.cyvorio.rc.commons.services.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.dialog.PermissionDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class PermissionServiceImpl implements PermissionService {
    /**
     * One observer serves the whole service; getObserver exposes it to listeners, and the result
     * callbacks notify it.
     */
    private PermissionObserver mObserver = new PermissionObserver();
    /**
     * Prefix of the preference key for a permission's status; for Manifest.permission.CAMERA the
     * key is permission_status_android.permission.CAMERA.
     */
    private final String PERMISSION = "permission_status_";
    /**
     * Mode of the latest request; besides choosing the dialog path, it gates the denial toast and
     * the settings dialog.
     */
    private boolean showDialog;
    /**
     * Starts true and changes only through the overload that takes showToast, so that value
     * carries into later requests made through the other overloads.
     */
    private boolean showToast=true;

    @Override
    public void releaseAll() {
    }

    @Override
    public PermissionObserver getObserver() {
        return mObserver;
    }

    @Override
    public boolean checkPermission(FragmentActivity activity, String permission) {
        if (activity == null) {
            return false;
        }
        if (PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // Only a granted result is written; a false check leaves any earlier stored value in
            // place.
            AppPreferences.setInt(PERMISSION + permission, PackageManager.PERMISSION_GRANTED);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void requestPermission(FragmentActivity activity, String permissionDialogTips, boolean showDialog, String... permissions) {
        if (activity == null) {
            return;
        }
        // Stored before branching because the dialog and result callbacks read it later, after
        // this method has returned.
        this.showDialog = showDialog;
        if (showDialog) {
            showPermissionDialog(activity, permissionDialogTips, permissions);
        } else {
            requestPermissionImp(activity, permissions);
        }
    }

    @Override
    public void goToDetailSettingActivity(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's package name makes the details settings screen open for
        // this app.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    @Override
    public boolean checkPermission(Fragment fragment, String permission) {
        if (fragment == null || fragment.getActivity() == null) {
            return false;
        }
        if (PermissionChecker.checkSelfPermission(fragment.getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            AppPreferences.setInt(PERMISSION + permission, PackageManager.PERMISSION_GRANTED);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void requestPermission(Fragment fragment, String permissionDialogTips, boolean showDialog, String... permissions) {
        if (fragment == null) {
            return;
        }
        this.showDialog = showDialog;
        if (showDialog) {
            // getActivity may return null here; showPermissionDialog then returns, and
            // requestPermissionImp is skipped as well.
            showPermissionDialog(fragment.getActivity(), permissionDialogTips, permissions);
        } else if (fragment.getActivity() != null) {
            requestPermissionImp(fragment.getActivity(), permissions);
        }
    }

    /**
     *
     * @param fragment              当前Fragment
     * @param permissionDialogTips  提示框内容
     * @param showDialog            是否显示提示框
     * @param showToast             拒绝授权时是否显示toast提醒
     * @param permissions           权限
     */
    @Override
    public void requestPermission(Fragment fragment, String permissionDialogTips, boolean showDialog, boolean showToast, String... permissions) {
        if (fragment == null) {
            return;
        }
        this.showDialog = showDialog;
        this.showToast = showToast;
        if (showDialog) {
            showPermissionDialog(fragment.getActivity(), permissionDialogTips, permissions);
        } else if (fragment.getActivity() != null) {
            requestPermissionImp(fragment.getActivity(), permissions);
        }
    }


    @Override
    public void goToDetailSettingActivity(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + fragment.getActivity().getPackageName()));
        fragment.getActivity().startActivity(intent);
    }

    private void showPermissionDialog(FragmentActivity activity, String permissionDialogTips, String... permissions) {
        // With no activity, or one that is finishing, nothing is shown and no request is made.
        if ((activity == null || activity.isFinishing())) {
            return;
        }
        PermissionDialog permissionDialog = getPermissionDialog(activity);
        permissionDialog.setContent(permissionDialogTips);
        permissionDialog.setOnDialogButtonClickListener(new PermissionDialog.OnPermissionDialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // Confirm starts the system request first, then tells the click listeners, then
                // closes the dialog.
                requestPermissionImp(activity, permissions);
                getObserver().notifyOnConfirm(permissions);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                // Cancel makes no request; showDialog is true on this path, so whether the toast
                // appears depends only on showToast.
                showDeniedToast();
                getObserver().notifyOnCancel(permissions);
                dialog.dismiss();
            }
        });
        permissionDialog.show();
    }

    private void showSettingDialog(FragmentActivity activity, String... permissions) {
        if ((activity == null || activity.isFinishing())) {
            return;
        }
        PermissionDialog permissionDialog = getPermissionSettingDialog(activity);
        // The dialog text names the requested permissions, built by getSettingContent.
        permissionDialog.setContent(getSettingContent(permissions));
        permissionDialog.setOnDialogButtonClickListener(new PermissionDialog.OnPermissionDialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // Confirm leads to the app's settings page through the FragmentActivity overload.
                goToDetailSettingActivity(activity);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                // Declining here only shows the toast; unlike the first dialog, the observer gets
                // no cancel event.
                showDeniedToast();
                dialog.dismiss();
            }
        });
        permissionDialog.show();
    }

    /**
     * Called each time a dialog is shown; whether it builds a new instance every time is up to the
     * subclass.
     */
    public abstract PermissionDialog getPermissionDialog(Activity activity);

    public abstract PermissionDialog getPermissionSettingDialog(Activity activity);

    private void requestPermissionImp(FragmentActivity activity, final String... permissions) {
        // A new RxPermissions is created for each request, bound to the activity passed in.
        final RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEachCombined(permissions).subscribe(new Observer<Permission>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Permission permission) {
                LogUtil.d("onNext:", permission.name);
                // There are three outcomes: granted; denied with the rationale flag set; and
                // denied without it, which is reported as forever denied.
                if (permission.granted) {
                    mObserver.notifyOnPermissionGrant(permission.name);
                    LogUtil.d("onNext:", "0");
                } else if (permission.shouldShowRequestPermissionRationale) {
                    mObserver.notifyOnPermissionDenied(permission.name);
                    LogUtil.d("onNext:", "1");
                    // The toast appears only in dialog mode with showToast on.
                    showDeniedToast();
                } else {
                    mObserver.notifyForeverDenied(permission.name);
                    LogUtil.d("onNext:", "2");
                    if (showDialog) {
                        // The settings dialog gets the full requested array, not just this
                        // emission's name, so its text names every requested permission.
                        showSettingDialog(activity, permissions);
                    }

                }
                // finishFragment runs after every emission, whichever branch was taken.
                rxPermissions.finishFragment();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showDeniedToast() {
        // Both flags must be true; for example, requestPermission(fragment, tips, false, true,
        // CAMERA) never shows a toast, because showDialog is false.
        if (showDialog && showToast) {
            ToastUtils.showShortToast(BaseApp.getAppContext(), "权限未开启，请检查后重试");
        }
    }

    private String getSettingContent(String... permissions) {
        // Builds the settings hint: a fixed lead-in with the app name, one label per permission
        // joined by slashes, then a fixed ending.
        StringBuffer content = new StringBuffer();
        content.append("请到设置-应用-");
        content.append(Utils.getAppName(BaseApp.getAppContext()));
        content.append("-权限中开启");
        // A null or empty array skips the labels, leaving just the lead-in, the app name and the
        // ending 权限.
        if (permissions != null && permissions.length > 0){
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // Only these eight permissions have labels; any other adds no text but still gets
                // a separator, so CAMERA followed by an unlisted permission yields 相机/ before the
                // ending.
                switch (permission) {
                    case Manifest.permission.READ_CALENDAR:
                        content.append("日历");
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        content.append("位置");
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        content.append("个人");
                        break;
                    case Manifest.permission.CALL_PHONE:
                        content.append("电话");
                        break;
                    case Manifest.permission.CAMERA:
                        content.append("相机");
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        content.append("存储");
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        content.append("麦克风");
                        break;
                    case Manifest.permission.READ_CONTACTS:
                        content.append("联系人");
                        break;
                }
                // For example, CAMERA then RECORD_AUDIO gives 相机/麦克风, with no slash after the last
                // label.
                if (i != permissions.length - 1) {
                    content.append("/");
                }
            }
        }
        content.append("权限");
        return content.toString();
    }
}
