/*
 * Writes one string, fixed when the renderer is built, into a Word table cell through the
 * TableCellRender callback.
 */
package com.fr.dp.document.utils.wordexport;

import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFTableCell;

public class DefaultTableCellRender implements TableCellRender {
    private final String data;

    public DefaultTableCellRender(String data) {
        this.data = data;
    }

    @Override
    public void render(XWPFTableCell xwpfTableCell) {
        xwpfTableCell.setText(data);
    }
}
