package com.fr.stable.fun;

import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.fun.mark.Immutable;
import com.fr.stable.unit.UNIT;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.List;

/**
 * 由插件接管单元格文字的换行和绘制; 样式以 {@link ObjectHolder} 传入
 */
public interface AutoChangeLineAndDrawProcess extends Immutable {

    String MARK_STRING = "AutoChangeLineAndDrawProcess";

    int CURRENT_LEVEL = 1;

    /**
     * @return 按单元格宽度换行后的各行文字
     */
    List<String> autoChangeLine(String content, ObjectHolder style, UNIT cellWidth);

    /**
     * @return 换行后的行数
     */
    int getAutoChangeLineCount(String content, ObjectHolder style, UNIT cellWidth);

    /**
     * @return lineCount 行文字的高度
     */
    UNIT getLinedTextHeight(int lineCount, ObjectHolder style);

    /**
     * 在 (0, 0) 到 (width, height) 的区域内绘制文字
     */
    void drawRotationText(Graphics2D g, String text, ObjectHolder style, Font font, int width, int height, int align, int resolution);
}
