/*
 * Singleton appearance settings: the login page type, a custom login page address and the platform
 * title, read through getters. getInstance fetches the instance from ConfigContext on first use
 * and caches it in a volatile field.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 平台外观: 登录页类型、自定义登录地址和平台标题
 */
public class AppearanceConfig extends DefaultConfiguration {

    /**
     * Filled by getInstance on first use.
     */
    private static volatile AppearanceConfig instance;

    /**
     * 登录页类型: 0 平台自带, 其他见 LoginAppearanceType
     */
    private Conf<Integer> loginType = Holders.simple(0);

    /**
     * 自定义登录页地址
     */
    private Conf<String> loginUrl = Holders.simple("");

    /**
     * 平台标题
     */
    private Conf<String> platformTitle = Holders.simple("");

    public static AppearanceConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(AppearanceConfig.class);
        }
        return instance;
    }

    /**
     * Private, so instances come from ConfigContext.
     */
    private AppearanceConfig() {
    }

    public int getLoginType() {
        return loginType.get();
    }

    /**
     * Empty by default, as is the title.
     */
    public String getLoginUrl() {
        return loginUrl.get();
    }

    public String getPlatformTitle() {
        return platformTitle.get();
    }
}
