/*
 * Describes an Excel attachment through three fields: a base AttachmentBean, a list of
 * ExcelSheetStructureBean entries and a list of error sheet names. Each field is set on its own
 * and stays null until its setter is called. equals and hashCode cover all three fields. clone
 * picks a BeanCloneUtils helper for each field: cloneBean for the attachment, cloneBeans for the
 * sheet-structure list and clone for the string list.
 */
package com.solberix.burger.api.response.configuration.table.excel;

import com.solberix.burger.api.bean.configuration.table.attachment.AttachmentBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ExcelAttachStructureBean implements Bean {
    private AttachmentBean baseAttach;
    private List<ExcelSheetStructureBean> excelSheetStructure;
    /**
     * Holds only names, with no field list or index, unlike the entries in excelSheetStructure.
     */
    private List<String> errorSheetNames;

    public AttachmentBean getBaseAttach() {
        return baseAttach;
    }

    public void setBaseAttach(AttachmentBean baseAttach) {
        this.baseAttach = baseAttach;
    }

    public List<ExcelSheetStructureBean> getExcelSheetStructure() {
        return excelSheetStructure;
    }

    public void setExcelSheetStructure(List<ExcelSheetStructureBean> excelSheetStructure) {
        this.excelSheetStructure = excelSheetStructure;
    }

    public List<String> getErrorSheetNames() {
        return errorSheetNames;
    }

    public void setErrorSheetNames(List<String> errorSheetNames) {
        this.errorSheetNames = errorSheetNames;
    }

    @Override
    public boolean equals(Object o) {
        // The other bean's sheet list is read through getExcelSheetStructure(), while baseAttach
        // and errorSheetNames are read as fields directly.
        return o instanceof ExcelAttachStructureBean && AssistUtils.equals(baseAttach, ((ExcelAttachStructureBean) o).baseAttach)
                && AssistUtils.equals(excelSheetStructure, ((ExcelAttachStructureBean) o).getExcelSheetStructure())
                && AssistUtils.equals(errorSheetNames, ((ExcelAttachStructureBean) o).errorSheetNames);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(baseAttach, excelSheetStructure, errorSheetNames);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ExcelAttachStructureBean clone() {
        ExcelAttachStructureBean bean = new ExcelAttachStructureBean();
        bean.setBaseAttach(BeanCloneUtils.cloneBean(baseAttach));
        bean.setExcelSheetStructure(BeanCloneUtils.cloneBeans(excelSheetStructure));
        bean.setErrorSheetNames(BeanCloneUtils.clone(errorSheetNames));
        return bean;
    }
}
