/*
 * Base fragment that forwards each lifecycle callback to an overridable *Impl method after the
 * framework call, and fills annotated fields by reflection. @SystemService fields are set in
 * onCreate, before onCreateImpl, from the activity's getSystemService. @AttachViewId and
 * @AttachViewStrId fields are set in onViewCreated from the new view, before onViewCreatedImpl.
 * Subclasses supply their view through onCreateViewImpl, which returns null by default.
 */
package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.clientlog.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础Fragment: 生命周期转为*Impl回调, 注入@SystemService服务, 绑定@AttachViewId/@AttachViewStrId视图
 */
public class BaseFragment extends Fragment {

    /**
     * 尚未添加到Activity时(如对话框创建后)使用的Activity
     */
    Activity mActivity;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 经由所在Activity获取服务(BaseActivity优先返回ServiceProvider中注册的服务)
     */
    public Object getSystemService(String name) {
        // Falls back to the activity set by setActivity while not attached, and returns null if
        // neither is present.
        Activity activity = getActivity() != null ? getActivity() : mActivity;
        return activity == null ? null : activity.getSystemService(name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Field field : getAnnotatedFields(SystemService.class)) {
            // A null service is still assigned, which leaves the field null.
            setField(field, getSystemService(field.getAnnotation(SystemService.class).value()));
        }
        onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are not passed on, so the subclass builds its view itself.
        return onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (Field field : getAnnotatedFields(AttachViewId.class)) {
            setField(field, view.findViewById(field.getAnnotation(AttachViewId.class).value()));
        }
        for (Field field : getAnnotatedFields(AttachViewStrId.class)) {
            // Looks up the name as an id in the view's package; getIdentifier returns 0 when there
            // is no such id, and the field is then left as it is.
            int id = getResources().getIdentifier(field.getAnnotation(AttachViewStrId.class).value(), "id",
                    view.getContext().getPackageName());
            if (id != 0) {
                setField(field, view.findViewById(id));
            }
        }
        onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeImpl();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseImpl();
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopImpl();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyViewImpl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onDestroyImpl();
    }

    public void onCreateImpl(Bundle savedInstanceState) {
    }

    public View onCreateViewImpl(Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
    }

    public void onResumeImpl() {
    }

    public void onPauseImpl() {
    }

    public void onStopImpl() {
    }

    public void onDestroyViewImpl() {
    }

    public void onDestroyImpl() {
    }

    private List<Field> getAnnotatedFields(Class<? extends Annotation> annotation) {
        List<Field> fields = new ArrayList<>();
        // Walks from the runtime class up to, but not including, BaseFragment, collecting declared
        // fields of any access level from each subclass. For a plain BaseFragment the list is
        // empty.
        for (Class<?> clz = getClass(); clz != BaseFragment.class; clz = clz.getSuperclass()) {
            for (Field field : clz.getDeclaredFields()) {
                if (field.isAnnotationPresent(annotation)) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private void setField(Field field, Object value) {
        try {
            // setAccessible allows private fields; failures such as a type mismatch are logged and
            // the field is skipped.
            field.setAccessible(true);
            field.set(this, value);
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), "attach field " + field.getName() + " failed", e);
        }
    }
}
