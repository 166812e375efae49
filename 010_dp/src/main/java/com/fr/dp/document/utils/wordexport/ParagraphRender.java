/*
 * Callback contract for writing content into a caller-supplied Word paragraph, implemented by
 * JsonFormatRender.
 */
package com.fr.dp.document.utils.wordexport;

import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFParagraph;

public interface ParagraphRender {
    /**
     * 渲染
     * @param paragraph 段落
     */
    void render(XWPFParagraph paragraph);
}
