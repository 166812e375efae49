package com.fr.platform.scaffold.provider.impl;

import com.fr.platform.scaffold.provider.login.PlatformScaffoldSliderImageProvider;

/**
 * 未设置滑块图片时的默认提供者
 */
public class AbstractPlatformScaffoldSliderImageProvider implements PlatformScaffoldSliderImageProvider {
}
