/*
 * Requests runtime permissions through a headless fragment kept in the activity under a fixed tag,
 * and reports one combined Permission through a PublishSubject. requestEachCombined first checks
 * the current grants and answers at once when all are held. Otherwise it adds or reuses the
 * fragment and asks the system. The fragment's result callback emits the outcome and completes the
 * subject. finishFragment removes the fragment once the caller is done.
 */
package com.cyvorio.rc.commons.services.permission;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 通过一个无界面的 Fragment 请求运行时权限, 结果以 Observable 发出
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    /**
     * The fragment ignores results carrying any other request code.
     */
    private static final int REQUEST_CODE = 42;
    private FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * 合并为一个结果: 全部授予才算 granted; 有一个可再解释则 shouldShowRequestPermissionRationale
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        // Names are joined with commas, so permissions a and b give "a,b".
        String name = TextUtils.join(",", permissions);
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            // When everything is already held no dialog appears, and the result reports no
            // rationale.
            return Observable.just(new Permission(name, true, false));
        }
        PermissionFragment fragment = getFragment();
        // 上次请求未回答时等它的结果 (系统会立即取消重叠的请求)
        PublishSubject<Permission> subject = fragment.mSubject;
        if (subject == null) {
            // Only the call that creates the subject asks the system, and its name is stored for
            // the result; a PublishSubject does not replay, so callers must subscribe before the
            // answer arrives.
            subject = fragment.mSubject = PublishSubject.create();
            fragment.mName = name;
            fragment.requestPermissions(permissions, REQUEST_CODE);
        }
        return subject;
    }

    public void finishFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private PermissionFragment getFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment at once, so requestPermissions can be called on it
            // right away.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class PermissionFragment extends Fragment {
        PublishSubject<Permission> mSubject;
        String mName;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Callbacks with another code, or arriving after the subject was cleared, are ignored.
            if (requestCode != REQUEST_CODE || mSubject == null) {
                return;
            }
            // An empty result array, which the platform gives when the request is interrupted,
            // counts as not granted.
            boolean granted = grantResults.length > 0;
            boolean rationale = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // Rationale is taken only from denied permissions, and one true result is
                    // enough.
                    rationale |= ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                }
            }
            PublishSubject<Permission> subject = mSubject;
            // Cleared before emitting, so a subscriber that asks again starts a fresh request
            // instead of getting this finished subject.
            mSubject = null;
            subject.onNext(new Permission(mName, granted, rationale));
            subject.onComplete();
        }
    }
}
