package com.fr.platform.scaffold.provider.config;

/**
 * 平台外观: 登录页类型、自定义登录地址和平台标题
 */
public interface PlatformScaffoldAppearanceConfigProvider {

    /**
     * @return 登录页类型: 0 平台自带, 其他见 LoginAppearanceType
     */
    int getLoginType();

    /**
     * @return 自定义登录页地址
     */
    String getLoginUrl();

    /**
     * @return 平台标题
     */
    String getPlatformTitle();
}
