package com.solsabex.framework.service.navigate;

import com.solsabex.framework.app.fragment.BaseSubFragment;

/**
 * 宿主Activity提供的页面导航服务("navigate_svs")
 */
public interface NavigateService {

    /**
     * 以子页面方式显示
     */
    void addSubFragment(BaseSubFragment fragment);
}
