/*
 * Describes the update setting of one table: its name, an integer update mode and a list of
 * UpdateTimeItemBean entries. Equality, hashing and copying cover all three fields.
 */
package com.solberix.burger.api.bean.configuration.update;

import com.solberix.burger.api.bean.configuration.update.setting.UpdateTimeItemBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalysisTableSettingBean implements Bean {
    private String tableName;
    /**
     * This is a plain int with no range check in this class, and it is 0 when never set.
     */
    private int updateMode;
    /**
     * Starts as an empty ArrayList, so getTimeList returns a list rather than null unless
     * setTimeList(null) is called.
     */
    private List<UpdateTimeItemBean> timeList = new ArrayList<>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public List<UpdateTimeItemBean> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<UpdateTimeItemBean> timeList) {
        this.timeList = timeList;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the primitive updateMode with == before the two object fields, so a mode
        // mismatch returns false without comparing the list.
        return o instanceof AnalysisTableSettingBean
                && updateMode == ((AnalysisTableSettingBean) o).updateMode
                && AssistUtils.equals(tableName, ((AnalysisTableSettingBean) o).tableName)
                && AssistUtils.equals(timeList, ((AnalysisTableSettingBean) o).timeList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{tableName, updateMode, timeList});
    }

    @Override
    public AnalysisTableSettingBean clone() {
        AnalysisTableSettingBean bean = new AnalysisTableSettingBean();
        // The list goes through BeanCloneUtils.cloneBeans instead of a direct assignment, since a
        // shared mutable list would tie the clone to the original. tableName is an immutable
        // String and updateMode a primitive, so both are assigned as they are.
        bean.setTimeList(BeanCloneUtils.cloneBeans(this.timeList));
        bean.setTableName(this.tableName);
        bean.setUpdateMode(this.updateMode);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
