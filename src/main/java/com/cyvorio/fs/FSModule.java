/*
 * Maps a scene id to the fragment class name to open: empty or null ids fall back to
 * FSDefaultFragment, and others are looked up in SceneIds.
 */
package com.cyvorio.fs;

import android.text.TextUtils;

import com.cyvorio.fs.ss.SceneIds;
import com.cyvorio.rc.commons.services.module.Module;

public class FSModule extends Module {

    @Override
    protected String findClassName(String sceneId) {
        return TextUtils.isEmpty(sceneId) ? FSDefaultFragment.class.getName() : (String) SceneIds.getSceneMaps().get(sceneId);
    }
}
