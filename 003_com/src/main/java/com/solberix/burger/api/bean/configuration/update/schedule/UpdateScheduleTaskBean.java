/*
 * Represents one scheduled update task as a row of the task list. It carries the task's identity
 * (id, table id, name, path) and a base-data flag. It also carries the previous and next fire
 * times, the base, analysis and relation counts, the trigger type, run frequency and status codes,
 * an average row count, and an UpdateTimeItemBean holding its time setting. All fifteen instance
 * fields feed equals, hashCode and clone. A field added here must be added to all three, or
 * comparisons and copies will ignore it.
 */
package com.solberix.burger.api.bean.configuration.update.schedule;

import com.solberix.burger.api.bean.configuration.update.setting.UpdateTimeItemBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 计划任务Bean——是计划任务列表页面的bean，其中有计划任务所有的基本信息
 */
public class UpdateScheduleTaskBean implements Bean {

    private static final long serialVersionUID = -760023693709419034L;

    /**
     * 计划任务的id
     */
    private String id;
    /**
     * 对应的表id
     */
    private String tableId;
    /**
     * 是否是基础数据
     */
    private boolean base = false;
    /**
     * 计划任务的名字
     */
    private String name;
    /**
     * 上一次运行的时间戳
     */
    private long preFireTime;
    /**
     * 下一次运行的时间戳
     */
    private long nextFireTime;
    /**
     * 基础数据的个数
     */
    private int baseCount;
    /**
     * 分析数据的个数
     */
    private int analysisCount;
    /**
     * 关联的个数
     */
    private int relationCount;
    /**
     * 触发更新的类型
     */
    private int triggerType;
    /**
     * 运行频率
     */
    private int runFrequency;
    /**
     * 计划任务状态
     */
    private int scheduleStatus;
    /**
     * 用于存放数据平均的行数
     */
    private long aveCount;
    /**
     * 计划任务对应的path
     */
    private String path;

    /**
     * This is the only nested object among the fields. clone passes it through
     * BeanCloneUtils.cloneBean, while every other field is assigned directly.
     */
    private UpdateTimeItemBean timeItem;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPreFireTime() {
        return preFireTime;
    }

    /**
     * Fire times are stored exactly as passed; nothing here keeps the previous time earlier than
     * the next one.
     */
    public void setPreFireTime(long preFireTime) {
        this.preFireTime = preFireTime;
    }

    public long getNextFireTime() {
        return nextFireTime;
    }

    public void setNextFireTime(long nextFireTime) {
        this.nextFireTime = nextFireTime;
    }

    public int getBaseCount() {
        return baseCount;
    }

    public void setBaseCount(int baseCount) {
        this.baseCount = baseCount;
    }

    public int getAnalysisCount() {
        return analysisCount;
    }

    public void setAnalysisCount(int analysisCount) {
        this.analysisCount = analysisCount;
    }

    public int getRelationCount() {
        return relationCount;
    }

    public void setRelationCount(int relationCount) {
        this.relationCount = relationCount;
    }

    public int getTriggerType() {
        return triggerType;
    }

    /**
     * Trigger type, run frequency and schedule status are bare int codes; this class stores
     * whatever is passed and checks none of them against a known set.
     */
    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public int getRunFrequency() {
        return runFrequency;
    }

    public void setRunFrequency(int runFrequency) {
        this.runFrequency = runFrequency;
    }

    public int getScheduleStatus() {
        return scheduleStatus;
    }

    public void setScheduleStatus(int scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    public UpdateTimeItemBean getTimeItem() {
        return timeItem;
    }

    public void setTimeItem(UpdateTimeItemBean timeItem) {
        this.timeItem = timeItem;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public boolean isBase() {
        return base;
    }

    public void setBase(boolean base) {
        this.base = base;
    }

    public long getAveCount() {
        return aveCount;
    }

    /**
     * The average row count is a long set from outside; nothing here derives it from the base or
     * analysis counts.
     */
    public void setAveCount(long aveCount) {
        this.aveCount = aveCount;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Compares all fifteen fields through AssistUtils.equals, primitives first. The && chain stops
     * at the first difference, and the instanceof test makes a null or foreign argument return
     * false before any cast runs.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateScheduleTaskBean
                && AssistUtils.equals(preFireTime, ((UpdateScheduleTaskBean) o).preFireTime)
                && AssistUtils.equals(nextFireTime, ((UpdateScheduleTaskBean) o).nextFireTime)
                && AssistUtils.equals(baseCount, ((UpdateScheduleTaskBean) o).baseCount)
                && AssistUtils.equals(analysisCount, ((UpdateScheduleTaskBean) o).analysisCount)
                && AssistUtils.equals(relationCount, ((UpdateScheduleTaskBean) o).relationCount)
                && AssistUtils.equals(triggerType, ((UpdateScheduleTaskBean) o).triggerType)
                && AssistUtils.equals(runFrequency, ((UpdateScheduleTaskBean) o).runFrequency)
                && AssistUtils.equals(scheduleStatus, ((UpdateScheduleTaskBean) o).scheduleStatus)
                && AssistUtils.equals(id, ((UpdateScheduleTaskBean) o).id)
                && AssistUtils.equals(tableId, ((UpdateScheduleTaskBean) o).tableId)
                && AssistUtils.equals(base, ((UpdateScheduleTaskBean) o).base)
                && AssistUtils.equals(name, ((UpdateScheduleTaskBean) o).name)
                && AssistUtils.equals(aveCount, ((UpdateScheduleTaskBean) o).aveCount)
                && AssistUtils.equals(path, ((UpdateScheduleTaskBean) o).path)
                && AssistUtils.equals(timeItem, ((UpdateScheduleTaskBean) o).timeItem);
    }

    /**
     * Hashes the same fifteen fields that equals compares, so beans that are equal give equal
     * hashes. The argument order differs from equals, which does not affect that consistency.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(
                id,
                tableId,
                base,
                name,
                preFireTime,
                nextFireTime,
                baseCount,
                analysisCount,
                relationCount,
                triggerType,
                runFrequency,
                scheduleStatus,
                aveCount,
                path,
                timeItem);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Builds a fresh bean through the setters. The declared return type is Bean rather than
     * UpdateScheduleTaskBean, so callers must cast to use the copy as this type.
     */
    @Override
    public Bean clone() {
        UpdateScheduleTaskBean bean = new UpdateScheduleTaskBean();
        bean.setId(this.id);
        bean.setTableId(this.tableId);
        bean.setBase(this.base);
        bean.setName(this.name);
        bean.setPreFireTime(this.preFireTime);
        bean.setNextFireTime(this.nextFireTime);
        bean.setBaseCount(this.baseCount);
        bean.setAnalysisCount(this.analysisCount);
        bean.setRelationCount(this.relationCount);
        bean.setTriggerType(this.triggerType);
        bean.setRunFrequency(this.runFrequency);
        bean.setScheduleStatus(this.scheduleStatus);
        bean.setAveCount(this.aveCount);
        bean.setPath(this.path);
        // The time item is the one field routed through BeanCloneUtils.cloneBean; the strings and
        // primitives above are assigned as they are.
        bean.setTimeItem(BeanCloneUtils.cloneBean(this.timeItem));

        return bean;
    }
}
