/*
 * Base FragmentActivity that fixes the window to portrait with no title and a hidden, panning soft
 * keyboard, and records whether it sits between onResume and onPause. It logs each lifecycle step
 * through debug. Every system-service lookup goes first to the ServiceProvider registry and falls
 * back to the platform. It forwards login and logout to BaseApp. Two ViewModelProviders are built
 * lazily, one scoped to this activity and one to the application.
 */
package com.solsabex.framework.app.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solsabex.framework.app.activity.bean.BasicUserInfo
import com.solsabex.framework.clientlog.LogUtil
import com.solsabex.framework.service.ServiceProvider
import com.solsabex.framework.utils.BaseApp

/**
 * 基础Activity
 *  获取有效的可见性因子
 *  限制重载部分activity方法,尽量对外使用子类方法,避免生命周期调用问题
 **/
@Suppress("LeakingThis")
open class BaseActivity : FragmentActivity() {

    /**
     * 可根据此标填保证不在baseContext已经存在的情况下使用oldContext重新赋值
     */
    private var ignoreOldContext = false

    //记录可见性
    private var mIsVisible2User = false

    private var activityViewModelProvider: ViewModelProvider? = null
    private var applicationViewModelProvider: ViewModelProvider? = null

    /**
     * Only affects attachBaseContext calls made after the flag is set.
     */
    fun setIgnoreOldContext(isIgnoreOldContext: Boolean) {
        this.ignoreOldContext = isIgnoreOldContext
    }

    override fun attachBaseContext(newBase: Context) {
        // With the flag set, a second attach is skipped rather than reaching ContextWrapper, which
        // throws when its base context is already set.
        if (ignoreOldContext && baseContext != null) {
            debug("Base context already set")
            return
        }
        super.attachBaseContext(newBase)
    }

    /**
     * 获取用户可见价值因子
     */
    @SuppressWarnings("unused")
    fun isVisible2User(): Boolean {
        return mIsVisible2User
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate but before subclass code, so subclasses must call
        // setContentView only after super.onCreate, since requestWindowFeature fails once content
        // is set.
        initActivity()
        debug("${javaClass.simpleName}|msg:onCreate")
    }

    protected fun initActivity() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // 软键盘遮挡住屏幕
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
    }

    override fun onResume() {
        super.onResume()
        // The flag is true only between onResume and onPause.
        mIsVisible2User = true
        debug("${javaClass.simpleName}|msg:onResume")
    }

    override fun onPause() {
        super.onPause()
        mIsVisible2User = false
        debug("${javaClass.simpleName}|msg:onPause")
    }

    override fun onDestroy() {
        super.onDestroy()
        debug("${javaClass.simpleName}|msg:onDestroy")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Any Throwable thrown while saving state is discarded, so outState may be left partly
        // filled.
        try {
            super.onSaveInstanceState(outState)
        } catch (e: Throwable) {
        }
    }

    /**
     * @return 获取系统服务统一接口
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun getService(name: String): Any? {
        return getSystemService(name)
    }

    /**
     * #getService的具体实现,优先使用ServiceProvider中注册的服务
     * @return 本地实现的服务,没有时返回系统服务
     */
    override fun getSystemService(name: String): Any? {
        // Throws NullPointerException when no ServiceProvider is available.
        val provider = ServiceProvider.getServiceProvider()!!
        val manager = provider.getServiceManager()
        val service = manager?.getService(name)
        // A registered service shadows the platform service of the same name, and getService
        // resolves the same way.
        return if (service != null) {
            service
        } else super.getSystemService(name)

    }


    fun debug(msg: String) {
        LogUtil.v(this.javaClass.simpleName, msg)
    }

    /**
     * 子类在登录的地方调用以用来通知其他模块进行相关操作
     */
    fun notifyLogin(userInfo: BasicUserInfo) {
        (BaseApp.getAppContext() as BaseApp).onLogin(this, userInfo)
    }

    /**
     * 子类在登出的地方调用以用来通知其他模块进行相关操作
     */
    fun notifyLogout() {
        (BaseApp.getAppContext() as BaseApp).onLogout(this)
    }

    /**
     * 获取对应的activity级别业务viewmodel
     */
    fun <T : ViewModel> getActivityScopeViewModel(cls: Class<out T>): T {
        // The provider is created once, so repeated calls for one class return the same instance
        // while this activity's ViewModelStore lives.
        if (activityViewModelProvider == null) {
            activityViewModelProvider = ViewModelProvider(this)
        }
        return activityViewModelProvider!!.get(cls)
    }

    fun <T : ViewModel> getGlobalScopeViewModel(cls: Class<out T>): T {
        if (applicationViewModelProvider == null) {
            // The application must be a BaseApp or the cast throws. ViewModels from this provider
            // are shared by every activity.
            applicationViewModelProvider = ViewModelProvider(
                application as BaseApp,
                ViewModelProvider.AndroidViewModelFactory.getInstance(application as BaseApp)
            )
        }
        return applicationViewModelProvider!!.get(cls)
    }

}
