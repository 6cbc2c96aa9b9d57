package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;

import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;

import java.util.Map;

/**
 * Public facade. Every HubApi call except displayChannelLogo goes to one implementation held in a
 * static field, so all Api objects share that implementation's state.
 */
public final class Api implements HubApi {
    // 版本号
    public static final String VERSION = "2.0.0.2025103104(10) #32a4622";

    // 单例初始化
    private static Api sInstance;

    /**
     * Double-checked creation. The second read inside the lock stops two threads that both passed
     * the first check from creating two Api objects.
     */
    public static Api getInstance() {
        Api api = sInstance;
        if (api != null) return api;
        synchronized (Api.class) {
            api = sInstance;
            if (api != null) return api;
            sInstance = new Api();
            return sInstance;
        }
    }

    // 实际处理调用的实现
    private static final HubApi instance = new com.netease.yofun.a.a();

    /**
     * 初始化
     *
     * @param activity 用于使用activity context的初始化流程
     */
    @Override
    public void init(Activity activity) {
        // Goes to the shared static implementation, not to anything held by this Api object.
        instance.init(activity);
    }

    /**
     * 展示渠道logo
     *
     * @param activity 用以展示logo
     * @param mode 展示方式
     * @param listener 展示结束后执行的回调
     */
    public void displayChannelLogo(Activity activity, int mode, Runnable listener) {
        // Only modes 1 and 2 have their own display routine. Any other value, including 0 or a
        // negative number, uses the default routine. The listener is passed on unchanged in every
        // case.
        switch (mode) {
            case 1:
                com.netease.yofun.b.h.b(activity, listener);
                break;
            case 2:
                com.netease.yofun.b.h.c(activity, listener);
                break;
            default:
                com.netease.yofun.b.h.a(activity, listener);
        }
    }

    /**
     * 执行登录, 由activity发起, 所以需要activity context
     *
     * @param activity 用以执行登录
     *
     */
    @Override
    public void login(Activity activity) {
        instance.login(activity);
    }

    /**
     * 执行注销, 由activity发起, 所以需要activity context
     *
     * @param activity 用以执行注销
     *
     */
    @Override
    public void logout(Activity activity) {
        instance.logout(activity);
    }

    /**
     * 执行支付, 由activity发起, 所以需要activity context
     *
     * @param activity 用以执行支付
     * @param info 支付相关的参数
     */
    @Override
    public void pay(Activity activity, PayInfo info) {
        instance.pay(activity, info);
    }

    /**
     * 退出游戏
     *
     * @param activity 用以执行退出游戏
     *
     */
    @Override
    public void quit(Activity activity) {
        instance.quit(activity);
    }

    /**
     * 注册回调
     *
     * @param action 用以各种回调
     *
     */
    @Override
    public void register(HubAction action) {
        instance.register(action);
    }

    /**
     * 解除注册回调
     *
     * @param action 用以各种回调
     *
     */
    @Override
    public void unregister(HubAction action) {
        instance.unregister(action);
    }

    /**
     * 直接获取hub配置
     *
     */
    @Override
    public ApiInfo getInfo() {
        return instance.getInfo();
    }

    /**
     * 获取当下applicationContext
     *
     */
    @Override
    public Application getApplication() {
        return instance.getApplication();
    }

    /**
     * 判断是插件模式还是单包模式
     *
     */
    @Override
    public boolean isPlugin() {
        return instance.isPlugin();
    }

    /**
     * 上传游戏事件信息
     *
     * @param activity 用以执行uploadGameEventInfo
     * @param info 游戏事件信息
     *
     */
    @Override
    public void uploadGameEventInfo(Activity activity, GameEventInfo info) {
        instance.uploadGameEventInfo(activity, info);
    }

    /**
     * 设置debug模式
     *
     * @param debug 是否为debug模式
     *
     */
    @Override
    public void setDebugMode(boolean debug) {
        instance.setDebugMode(debug);
    }

    /**
     * splashCreate时应该被调用
     *
     * @param activity 用以执行splashCreate
     *
     */
    @Override
    @Deprecated
    public void splashCreate(Activity activity) {
        // Still forwarded even though it is deprecated, so existing callers keep their behaviour.
        instance.splashCreate(activity);
    }

    /**
     * applicationAttach时应该被调用
     *
     * @param application 用以执行applicationAttach
     *
     */
    @Override
    public void applicationAttach(Application application) {
        // Application lifecycle hooks take the Application itself, not an Activity, so they can
        // run before any Activity exists.
        instance.applicationAttach(application);
    }

    /**
     * applicationCreate时应该被调用
     *
     * @param application 用以执行applicationCreate
     *
     */
    @Override
    public void applicationCreate(Application application) {
        instance.applicationCreate(application);
    }

    /**
     * 设置客户端特性
     *
     * @param key 特性key
     * @param value 特性value
     *
     */
    @Override
    public void setClientFeature(String key, String value) {
        instance.setClientFeature(key, value);
    }

    /**
     * 全部客户端特性
     *
     */
    @Override
    public Map<String, String> clientFeature() {
        return instance.clientFeature();
    }
}
