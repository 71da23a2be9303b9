/*
 * Placeholder crop screen: each lifecycle hook only delegates to BaseUIFragment, adding no layout,
 * state or behaviour of its own.
 */
package com.cyvorio.fs.xutils.ImagePicker;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public class FSImageCropFragment extends BaseUIFragment {


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Returns the base class's view unchanged, so this fragment supplies no layout of its own.
        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }
}
