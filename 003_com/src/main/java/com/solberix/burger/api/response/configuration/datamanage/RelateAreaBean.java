/*
 * Holds a user count, an inherit flag, a consanguinityLevel and a String-keyed map of
 * RelateAreaPerUserDetailBean values. The first three map to columns 4, 11 and 13 of the "data"
 * sheet, and the map has no Excel mapping. equals, hashCode and clone cover all four fields, so a
 * new field must be added to each of them.
 */
package com.solberix.burger.api.response.configuration.datamanage;

import com.solberix.excel.ExcelMapping;
import com.solberix.excel.ExcelStyle;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.v2.org.apache.poi.ss.usermodel.CellType;

import java.util.Map;

public class RelateAreaBean implements Bean {
    @ExcelMapping(sheetName = "data",columnIndex = 4)
    @ExcelStyle(cellType = CellType.NUMERIC,columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#userCount",autoSizeColumn = true)
    private long userCount;

    /**
     * A plain boolean here. Its contentConverter names a helper as a class#method string that the
     * compiler does not check, so renaming that helper breaks column 11 without a build error.
     */
    @ExcelMapping(sheetName = "data",columnIndex = 11,contentConverter = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#inheritStatusConvert")
    @ExcelStyle(columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#inherit",autoSizeColumn = true)
    private boolean inherit;
    @ExcelMapping(sheetName = "data",columnIndex = 13)
    @ExcelStyle(columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#consanguinityLevel",autoSizeColumn = true)
    private int consanguinityLevel;
    /**
     * A per-user breakdown keyed by String. It takes part in equality and hashing but fills no
     * sheet column.
     */
    private Map<String, RelateAreaPerUserDetailBean> userRelateDetailMap;


    public long getUserCount() {
        return userCount;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    public boolean isInherit() {
        return inherit;
    }

    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }

    public Map<String, RelateAreaPerUserDetailBean> getUserRelateDetailMap() {
        return userRelateDetailMap;
    }

    public void setUserRelateDetailMap(Map<String, RelateAreaPerUserDetailBean> userRelateDetailMap) {
        this.userRelateDetailMap = userRelateDetailMap;
    }

    public int getConsanguinityLevel() {
        return consanguinityLevel;
    }

    public void setConsanguinityLevel(int consanguinityLevel) {
        this.consanguinityLevel = consanguinityLevel;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RelateAreaBean
                && userCount == ((RelateAreaBean) o).userCount
                && inherit == ((RelateAreaBean) o).inherit
                && consanguinityLevel == ((RelateAreaBean) o).consanguinityLevel
                && AssistUtils.equals(userRelateDetailMap, ((RelateAreaBean) o).userRelateDetailMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(userCount, inherit, consanguinityLevel, userRelateDetailMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RelateAreaBean clone() {
        // The map goes through BeanCloneUtils.cloneBeans, the same helper the response bean uses
        // for its list. The three primitive fields are set directly.
        RelateAreaBean relateAreaBean = new RelateAreaBean();
        relateAreaBean.setInherit(inherit);
        relateAreaBean.setUserCount(userCount);
        relateAreaBean.setUserRelateDetailMap(BeanCloneUtils.cloneBeans(userRelateDetailMap));
        relateAreaBean.setConsanguinityLevel(consanguinityLevel);
        return relateAreaBean;
    }
}
