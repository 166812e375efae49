/*
 * Holds the status of one table's update: the table description, the diffConf, hasdata and
 * hasUpdated flags, the currentType, start and end times, a process value, a dataType, an error
 * text and two message lists. fatherErrors starts as an empty list, but infos starts null, so code
 * reading getInfos must allow for null. equals, hashCode and clone each cover all twelve fields,
 * so a new field must be added to all three.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.burger.api.bean.info.MsgInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class TableUpdateStatusResultBean implements Bean {
    private TableSimpleInfo table;
    private boolean diffConf;
    private boolean hasdata;
    private int currentType;
    private long startTime;
    private long endTime;
    /**
     * Stored as given, since nothing here limits it to a range.
     */
    private double process;
    /**
     * Explicitly set to 0, which is the same as the int default, so the initializer adds no
     * behaviour of its own.
     */
    private int dataType = 0;
    private boolean hasUpdated;
    private String error;
    private List<FatherErrorBean> fatherErrors = new ArrayList<>();
    /**
     * Has no initializer, so it stays null until setInfos is called.
     */
    private List<MsgInfoBean> infos;

    public TableUpdateStatusResultBean() {
    }

    public TableSimpleInfo getTable() {
        return this.table;
    }

    public void setTable(TableSimpleInfo table) {
        this.table = table;
    }

    public boolean isDiffConf() {
        return this.diffConf;
    }

    public void setDiffConf(boolean diffConf) {
        this.diffConf = diffConf;
    }

    public boolean isHasdata() {
        return this.hasdata;
    }

    public void setHasdata(boolean hasdata) {
        this.hasdata = hasdata;
    }

    public int getCurrentType() {
        return this.currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getProcess() {
        return this.process;
    }

    public void setProcess(double process) {
        this.process = process;
    }

    public int getDataType() {
        return this.dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isHasUpdated() {
        return this.hasUpdated;
    }

    public void setHasUpdated(boolean hasUpdated) {
        this.hasUpdated = hasUpdated;
    }

    public String getError() {
        return this.error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<FatherErrorBean> getFatherErrors() {
        return this.fatherErrors;
    }

    public List<MsgInfoBean> getInfos() {
        return this.infos;
    }

    public void setInfos(List<MsgInfoBean> infos) {
        this.infos = infos;
    }

    public void setFatherErrors(List<FatherErrorBean> fatherErrors) {
        this.fatherErrors = fatherErrors;
    }

    @Override
    public boolean equals(Object obj) {
        // Primitive fields are compared with ==, except process, which goes through
        // AssistUtils.equals as a boxed double. The primitive checks come before the object
        // fields, and && stops at the first mismatch.
        return obj instanceof TableUpdateStatusResultBean && this.diffConf == ((TableUpdateStatusResultBean) obj).diffConf && this.hasdata == ((TableUpdateStatusResultBean) obj).hasdata && this.currentType == ((TableUpdateStatusResultBean) obj).currentType && this.startTime == ((TableUpdateStatusResultBean) obj).startTime && this.endTime == ((TableUpdateStatusResultBean) obj).endTime && AssistUtils.equals(this.process, ((TableUpdateStatusResultBean) obj).process) && this.dataType == ((TableUpdateStatusResultBean) obj).dataType && this.hasUpdated == ((TableUpdateStatusResultBean) obj).hasUpdated && AssistUtils.equals(this.table, ((TableUpdateStatusResultBean) obj).table) && AssistUtils.equals(this.error, ((TableUpdateStatusResultBean) obj).error) && AssistUtils.equals(this.fatherErrors, ((TableUpdateStatusResultBean) obj).fatherErrors) && AssistUtils.equals(this.infos, ((TableUpdateStatusResultBean) obj).infos);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, with each primitive boxed into the
        // array.
        return AssistUtils.hashCode(new Object[]{this.table, this.diffConf, this.hasdata, this.currentType, this.startTime, this.endTime, this.process, this.dataType, this.hasUpdated, this.error, this.fatherErrors, this.infos});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableUpdateStatusResultBean clone() {
        // The primitives and the error string are copied directly. The table goes through
        // cloneBean and both lists go through cloneBeans. The order of the setter calls has no
        // effect, since each setter only stores its value.
        TableUpdateStatusResultBean bean = new TableUpdateStatusResultBean();
        bean.setDiffConf(this.diffConf);
        bean.setHasdata(this.hasdata);
        bean.setCurrentType(this.currentType);
        bean.setStartTime(this.startTime);
        bean.setEndTime(this.endTime);
        bean.setProcess(this.process);
        bean.setTable(BeanCloneUtils.cloneBean(this.table));
        bean.setDataType(this.dataType);
        bean.setError(this.error);
        bean.setHasUpdated(this.hasUpdated);
        bean.setInfos(BeanCloneUtils.cloneBeans(this.infos));
        bean.setFatherErrors(BeanCloneUtils.cloneBeans(this.fatherErrors));
        return bean;
    }
}
