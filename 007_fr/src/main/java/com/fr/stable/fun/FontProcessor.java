package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

import java.awt.Font;

/**
 * 替换绘制与计算尺寸时使用的字体, 如改用插件提供的字体
 */
public interface FontProcessor extends Immutable {

    String MARK_STRING = "FontProcessor";

    int CURRENT_LEVEL = 1;

    /**
     * @return 替换后的字体
     */
    Font readExtraFont(Font font);
}
