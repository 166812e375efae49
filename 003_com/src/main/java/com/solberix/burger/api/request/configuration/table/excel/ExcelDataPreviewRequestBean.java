/*
 * Describes a preview request for one sheet: an attachment identifier, a sheet index and a
 * BusinessTableBean. equals, hashCode and clone each cover all three fields, and clone passes the
 * table bean through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.request.configuration.table.excel;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ExcelDataPreviewRequestBean implements Bean {

    private String attachId;
    /**
     * An int, so it reads 0 if never set. Nothing in this class checks its range against the
     * attachment's sheets.
     */
    private int sheetIndex;
    private BusinessTableBean tableBean;


    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public BusinessTableBean getTableBean() {
        return tableBean;
    }

    public void setTableBean(BusinessTableBean tableBean) {
        this.tableBean = tableBean;
    }

    @Override
    public boolean equals(Object o) {
        // sheetIndex is compared first; as a primitive it is autoboxed for AssistUtils.equals.
        return o instanceof ExcelDataPreviewRequestBean
                && AssistUtils.equals(sheetIndex, ((ExcelDataPreviewRequestBean) o).sheetIndex)
                && AssistUtils.equals(attachId, ((ExcelDataPreviewRequestBean) o).attachId)
                && AssistUtils.equals(tableBean, ((ExcelDataPreviewRequestBean) o).tableBean);
    }

    @Override
    public int hashCode() {
        // The field order here differs from equals. That makes no difference, because both use the
        // same three fields.
        return AssistUtils.hashCode(attachId, sheetIndex, tableBean);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ExcelDataPreviewRequestBean clone() {
        ExcelDataPreviewRequestBean excelDataPreviewRequestBean = new ExcelDataPreviewRequestBean();
        excelDataPreviewRequestBean.setAttachId(attachId);
        excelDataPreviewRequestBean.setSheetIndex(sheetIndex);
        // attachId and sheetIndex are immutable or primitive and are assigned directly. Only the
        // table bean goes through BeanCloneUtils.
        excelDataPreviewRequestBean.setTableBean(BeanCloneUtils.cloneBean(tableBean));
        return excelDataPreviewRequestBean;
    }
}
