/*
 * Holds a float dataSpace with its sizeUnit text, plus a float updateCostTime. dataSpace and
 * sizeUnit fill columns 9 and 10 of the "data" sheet side by side, while updateCostTime has no
 * Excel mapping. All three fields take part in equals, hashCode and clone.
 */
package com.solberix.burger.api.response.configuration.datamanage;

import com.solberix.excel.ExcelMapping;
import com.solberix.excel.ExcelStyle;
import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.v2.org.apache.poi.ss.usermodel.CellType;

public class SystemStressBean implements Bean {
    /**
     * Written as a numeric cell, while its unit goes into the separate text column 10. The figure
     * alone therefore carries no unit: a value such as 1.5 only makes sense next to sizeUnit.
     */
    @ExcelMapping(sheetName = "data", columnIndex = 9)
    @ExcelStyle(cellType = CellType.NUMERIC,columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#dataSpace",autoSizeColumn = true)
    private float dataSpace;
    @ExcelMapping(sheetName = "data", columnIndex = 10)
    @ExcelStyle(columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#sizeUnit")
    private String sizeUnit;
    private float updateCostTime;


    public float getDataSpace() {
        return dataSpace;
    }

    public void setDataSpace(float dataSpace) {
        this.dataSpace = dataSpace;
    }

    public String getSizeUnit() {
        return sizeUnit;
    }

    public void setSizeUnit(String sizeUnit) {
        this.sizeUnit = sizeUnit;
    }

    public float getUpdateCostTime() {
        return updateCostTime;
    }

    public void setUpdateCostTime(float updateCostTime) {
        this.updateCostTime = updateCostTime;
    }

    @Override
    public boolean equals(Object o) {
        // The two floats are compared with ==, so 0.0f and -0.0f count as equal here. sizeUnit
        // goes through AssistUtils.equals.
        return o instanceof SystemStressBean
                && dataSpace == ((SystemStressBean) o).dataSpace
                && updateCostTime == ((SystemStressBean) o).updateCostTime
                && AssistUtils.equals(sizeUnit, ((SystemStressBean) o).sizeUnit);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dataSpace, sizeUnit, updateCostTime);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SystemStressBean clone() {
        SystemStressBean systemStressBean = new SystemStressBean();
        systemStressBean.setDataSpace(dataSpace);
        systemStressBean.setSizeUnit(sizeUnit);
        systemStressBean.setUpdateCostTime(updateCostTime);
        return systemStressBean;
    }
}
