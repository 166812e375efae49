/*
 * Holds usage figures for one data item as plain values and places each on the "data" sheet by its
 * @ExcelMapping column index. This bean fills columns 3, 5, 7 and 8, and the other beans nested in
 * DataManageInfoBean fill the rest. equals, hashCode and clone all read the same four fields. A
 * new field therefore has to be added to all three, or equal beans could hash differently and
 * clones would be incomplete.
 */
package com.solberix.burger.api.response.configuration.datamanage;

import com.solberix.excel.ExcelMapping;
import com.solberix.excel.ExcelStyle;
import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.v2.org.apache.poi.ss.usermodel.CellType;

public class BusinessUsageBean implements Bean {
    /**
     * Written as a numeric cell, while the two time columns are tagged with tryFormatDateTime
     * instead.
     */
    @ExcelMapping(sheetName = "data", columnIndex = 3)
    @ExcelStyle(cellType = CellType.NUMERIC,columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#visitCount",autoSizeColumn = true)
    private long visitCount;
    @ExcelMapping(sheetName = "data", columnIndex = 7, tryFormatDateTime = true)
    @ExcelStyle(autoSizeColumn = true,columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#otherLastUseTime")
    private long otherLastUseTime;
    @ExcelMapping(sheetName = "data", columnIndex = 5, tryFormatDateTime = true)
    @ExcelStyle(autoSizeColumn = true,columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#lastDataTime")
    private long lastDataTime;
    /**
     * Kept as a raw int. The contentConverter names its helper as a class#method string that the
     * compiler does not check, so renaming that helper breaks column 8 without any build error.
     */
    @ExcelMapping(sheetName = "data",columnIndex = 8,contentConverter = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#updateModeConvert")
    @ExcelStyle(columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#updateMode",autoSizeColumn = true)
    private int updateMode;

    public long getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(long visitCount) {
        this.visitCount = visitCount;
    }

    public long getOtherLastUseTime() {
        return otherLastUseTime;
    }

    public void setOtherLastUseTime(long otherLastUseTime) {
        this.otherLastUseTime = otherLastUseTime;
    }

    public long getLastDataTime() {
        return lastDataTime;
    }

    public void setLastDataTime(long lastDataTime) {
        this.lastDataTime = lastDataTime;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BusinessUsageBean
                && visitCount == ((BusinessUsageBean) o).visitCount
                && otherLastUseTime == ((BusinessUsageBean) o).otherLastUseTime
                && lastDataTime == ((BusinessUsageBean) o).lastDataTime
                && updateMode == ((BusinessUsageBean) o).updateMode;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(visitCount, otherLastUseTime, lastDataTime, updateMode);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public BusinessUsageBean clone() {
        BusinessUsageBean businessUsageBean = new BusinessUsageBean();
        businessUsageBean.setLastDataTime(lastDataTime);
        businessUsageBean.setVisitCount(visitCount);
        businessUsageBean.setOtherLastUseTime(otherLastUseTime);
        businessUsageBean.setUpdateMode(updateMode);
        return businessUsageBean;
    }
}
