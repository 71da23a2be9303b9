/*
 * A BaseService with nothing to hold, so releaseAll does nothing.
 */
package com.cyvorio.base.service.login;

import com.solsabex.framework.service.BaseService;

/**
 * 第三方登录服务 ("com.jens.base.thirdPartyService")
 */
public class ThirdPartyServiceImpl implements BaseService {

    @Override
    public void releaseAll() {
    }
}
