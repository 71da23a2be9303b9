/*
 * Service interface, named by SERVICE_NAME, that reports which client style is active: student or
 * teacher.
 */
package com.cyvorio.fs.service;

import com.solsabex.framework.service.BaseService;

public interface FSConfigService extends BaseService {
    public static final String SERVICE_NAME = "fs_config_service";

    public enum Style {
        client_student,
        client_teacher
    }

    public Style getStyle();

}
