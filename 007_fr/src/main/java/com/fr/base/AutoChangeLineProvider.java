package com.fr.base;

import com.fr.stable.unit.UNIT;

import java.awt.Font;
import java.util.List;

/**
 * 自动换行的计算分析服务
 */
public interface AutoChangeLineProvider {
    /**
     * 计算分析stringToAutoChangeText
     */
    List<String> textAutoChangeLine(String originText, Font runtimeFont, Style style, UNIT width, int runtimeLineNum);

    /**
     * 计算分析一段文字的实际自动换行后的高度
     *
     * @param text  文本的原始内容
     * @param style 设置了自动换行的style，会根据宽度确定高度
     * @param width 宽度
     */
    UNIT analyzeAutoChangeTextPreferredHeight(String text, Style style, UNIT width);
}
