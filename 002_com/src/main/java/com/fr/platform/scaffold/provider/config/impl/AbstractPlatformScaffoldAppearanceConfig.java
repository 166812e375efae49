/*
 * Delegates the login page type, the custom login URL and the platform title to the
 * AppearanceConfig singleton, which is looked up on each call. Nothing is cached here, so every
 * value comes from whatever that configuration holds at the moment of the call.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.config.AppearanceConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldAppearanceConfigProvider;

/**
 * 平台外观: 登录页类型、自定义登录地址和平台标题, 读取平台配置
 */
public class AbstractPlatformScaffoldAppearanceConfig implements PlatformScaffoldAppearanceConfigProvider {

    @Override
    public int getLoginType() {
        return AppearanceConfig.getInstance().getLoginType();
    }

    @Override
    public String getLoginUrl() {
        return AppearanceConfig.getInstance().getLoginUrl();
    }

    @Override
    public String getPlatformTitle() {
        return AppearanceConfig.getInstance().getPlatformTitle();
    }
}
