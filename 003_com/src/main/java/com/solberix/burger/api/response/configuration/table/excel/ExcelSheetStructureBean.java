/*
 * Describes one sheet of an Excel file by its name, its BusinessFieldBean list and an int index.
 * create sets all three in one call and keeps the given list by reference. equals and hashCode use
 * the same three values, and the int index is autoboxed when it is handed to AssistUtils. clone
 * copies the name and index directly, while cloneBeans handles the field list.
 */
package com.solberix.burger.api.response.configuration.table.excel;

import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ExcelSheetStructureBean implements Bean{
    private String sheetName;
    private List<BusinessFieldBean> fields;
    /**
     * Primitive int, so it reads 0 rather than null when never set; a bean made with new and no
     * setIndex call therefore compares equal on index to one given index 0.
     */
    private int index;

    /**
     * No checks on the arguments, so a null name or list and any index, negative included, are
     * stored as given.
     */
    public static ExcelSheetStructureBean create(String sheetName, List<BusinessFieldBean> fields, int index) {
        ExcelSheetStructureBean bean = new ExcelSheetStructureBean();
        bean.setSheetName(sheetName);
        bean.setFields(fields);
        bean.setIndex(index);
        return bean;

    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public List<BusinessFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<BusinessFieldBean> fields) {
        this.fields = fields;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExcelSheetStructureBean && AssistUtils.equals(sheetName, ((ExcelSheetStructureBean) o).sheetName)
                && AssistUtils.equals(fields, ((ExcelSheetStructureBean) o).fields)
                && AssistUtils.equals(index, ((ExcelSheetStructureBean) o).index);
    }

    @Override
    public int hashCode() {
        // Takes the same three values as equals, only in a different order.
        return AssistUtils.hashCode(fields, sheetName, index);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ExcelSheetStructureBean clone() {
        ExcelSheetStructureBean bean = new ExcelSheetStructureBean();
        bean.setSheetName(sheetName);
        bean.setFields(BeanCloneUtils.cloneBeans(fields));
        bean.setIndex(index);
        return bean;
    }
}
