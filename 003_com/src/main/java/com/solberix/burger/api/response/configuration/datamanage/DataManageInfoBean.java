/*
 * Groups four beans into one record: DataBaseInfoBean, BusinessUsageBean, SystemStressBean and
 * RelateAreaBean. Each is tagged @ExcelRecursiveMapping, and between them their mapped fields use
 * columns 0 through 13 of the "data" sheet, each index exactly once. A new mapped field in any of
 * them therefore needs an unused index.
 */
package com.solberix.burger.api.response.configuration.datamanage;

import com.solberix.excel.ExcelRecursiveMapping;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class DataManageInfoBean implements Bean {
    /**
     * All four parts start as null because nothing sets them on construction. equals, hashCode and
     * clone pass them on without a null check of their own.
     */
    @ExcelRecursiveMapping
    private DataBaseInfoBean dataBaseInfo;
    @ExcelRecursiveMapping
    private BusinessUsageBean businessUsage;
    @ExcelRecursiveMapping
    private SystemStressBean systemStress;
    @ExcelRecursiveMapping
    private RelateAreaBean relateArea;

    public DataBaseInfoBean getDataBaseInfo() {
        return dataBaseInfo;
    }

    public void setDataBaseInfo(DataBaseInfoBean dataBaseInfo) {
        this.dataBaseInfo = dataBaseInfo;
    }

    public BusinessUsageBean getBusinessUsage() {
        return businessUsage;
    }

    public void setBusinessUsage(BusinessUsageBean businessUsage) {
        this.businessUsage = businessUsage;
    }

    public SystemStressBean getSystemStress() {
        return systemStress;
    }

    public void setSystemStress(SystemStressBean systemStress) {
        this.systemStress = systemStress;
    }

    public RelateAreaBean getRelateArea() {
        return relateArea;
    }

    public void setRelateArea(RelateAreaBean relateArea) {
        this.relateArea = relateArea;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataManageInfoBean
                && AssistUtils.equals(dataBaseInfo, ((DataManageInfoBean) o).dataBaseInfo)
                && AssistUtils.equals(businessUsage, ((DataManageInfoBean) o).businessUsage)
                && AssistUtils.equals(systemStress, ((DataManageInfoBean) o).systemStress)
                && AssistUtils.equals(relateArea, ((DataManageInfoBean) o).relateArea);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dataBaseInfo, businessUsage, systemStress, relateArea);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DataManageInfoBean clone() {
        DataManageInfoBean dataManageInfoBean = new DataManageInfoBean();
        dataManageInfoBean.setDataBaseInfo(BeanCloneUtils.cloneBean(dataBaseInfo));
        dataManageInfoBean.setBusinessUsage(BeanCloneUtils.cloneBean(businessUsage));
        dataManageInfoBean.setSystemStress(BeanCloneUtils.cloneBean(systemStress));
        dataManageInfoBean.setRelateArea(BeanCloneUtils.cloneBean(relateArea));
        return dataManageInfoBean;
    }

}
