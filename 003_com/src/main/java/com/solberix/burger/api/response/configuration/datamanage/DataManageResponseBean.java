/*
 * Combines a summary on the "sum" sheet with a list of per-item records that recurse into the
 * "data" sheet. date, totalCount and pastDays map to columns 0, 1 and 2 of "sum", while status and
 * userDetailInfoMap carry no Excel annotation. equals and hashCode cover all six fields. clone
 * copies the primitives directly and passes the list and the map through BeanCloneUtils helpers.
 */
package com.solberix.burger.api.response.configuration.datamanage;

import com.solberix.burger.api.bean.datamanage.UserDetailInfo;
import com.solberix.excel.ExcelMapping;
import com.solberix.excel.ExcelRecursiveMapping;
import com.solberix.excel.ExcelStyle;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.v2.org.apache.poi.ss.usermodel.CellType;

import java.util.List;
import java.util.Map;

public class DataManageResponseBean implements Bean {
    /**
     * Tagged for date-time formatting, like the time columns of the "data" sheet, but this one is
     * the first column of the "sum" sheet.
     */
    @ExcelMapping(sheetName = "sum", columnIndex = 0, tryFormatDateTime = true)
    @ExcelStyle(columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#date",autoSizeColumn = true)
    private long date;
    /**
     * Starts at 0 and, unlike the counters around it, has no Excel mapping in this class.
     */
    private int status = 0;
    @ExcelStyle(cellType = CellType.NUMERIC,columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#totalCount")
    @ExcelMapping(sheetName = "sum", columnIndex = 1)
    private int totalCount;
    /**
     * Keyed by String, with no sheet mapping. It stays null until setUserDetailInfoMap is called.
     */
    private Map<String, UserDetailInfo> userDetailInfoMap;
    @ExcelMapping(sheetName = "sum",columnIndex = 2)
    @ExcelStyle(cellType = CellType.NUMERIC,autoSizeColumn = true,columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#pastDays")
    private int pastDays;
    /**
     * Each element is one DataManageInfoBean, whose four nested beans hold the fields mapped to
     * columns 0 to 13 of the "data" sheet.
     */
    @ExcelRecursiveMapping
    private List<DataManageInfoBean> dataManageInfoList;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Map<String, UserDetailInfo> getUserDetailInfoMap() {
        return userDetailInfoMap;
    }

    public void setUserDetailInfoMap(Map<String, UserDetailInfo> userDetailInfoMap) {
        this.userDetailInfoMap = userDetailInfoMap;
    }


    public int getPastDays() {
        return pastDays;
    }

    public void setPastDays(int pastDays) {
        this.pastDays = pastDays;
    }

    public List<DataManageInfoBean> getDataManageInfoList() {
        return dataManageInfoList;
    }

    public void setDataManageInfoList(List<DataManageInfoBean> dataManageInfoList) {
        this.dataManageInfoList = dataManageInfoList;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataManageResponseBean
                && date == ((DataManageResponseBean) o).date
                && status == ((DataManageResponseBean) o).status
                && totalCount == ((DataManageResponseBean) o).totalCount
                && pastDays == ((DataManageResponseBean) o).pastDays
                && AssistUtils.equals(userDetailInfoMap, ((DataManageResponseBean) o).userDetailInfoMap)
                && AssistUtils.equals(dataManageInfoList, ((DataManageResponseBean) o).dataManageInfoList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(date, status, totalCount, userDetailInfoMap, pastDays, dataManageInfoList);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DataManageResponseBean clone() {
        DataManageResponseBean dataManageResponseBean = new DataManageResponseBean();
        dataManageResponseBean.setDate(date);
        dataManageResponseBean.setStatus(status);
        dataManageResponseBean.setTotalCount(totalCount);
        dataManageResponseBean.setDataManageInfoList(BeanCloneUtils.cloneBeans(dataManageInfoList));
        dataManageResponseBean.setUserDetailInfoMap(BeanCloneUtils.clone(userDetailInfoMap));
        dataManageResponseBean.setPastDays(pastDays);
        return dataManageResponseBean;
    }
}
