package com.fr.platform.scaffold.provider.login;

/**
 * 登录滑块验证的图片
 */
public interface PlatformScaffoldSliderImageProvider {
}
