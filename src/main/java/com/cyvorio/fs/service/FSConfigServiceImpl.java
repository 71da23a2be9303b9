/*
 * Picks the client style from the build flavor: "teacher" gives the teacher style, any other
 * flavor the student style.
 */
package com.cyvorio.fs.service;

import com.cyvorio.fs.BuildConfig;

/**
 * 按构建的 flavor 决定以老师端还是学生端运行
 */
public class FSConfigServiceImpl implements FSConfigService {

    @Override
    public Style getStyle() {
        return "teacher".equals(BuildConfig.FLAVOR) ? Style.client_teacher : Style.client_student;
    }

    /**
     * Holds nothing to release, so this does nothing.
     */
    @Override
    public void releaseAll() {
    }
}
