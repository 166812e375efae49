/*
 * Callback contract for filling a caller-supplied Word table cell, implemented by
 * DefaultTableCellRender.
 */
package com.fr.dp.document.utils.wordexport;

import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFTableCell;

public interface TableCellRender {
    /**
     * 渲染
     * @param cell 单元格
     */
    void render(XWPFTableCell cell);
}
