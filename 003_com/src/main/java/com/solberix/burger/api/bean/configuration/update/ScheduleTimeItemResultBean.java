/*
 * A result entry for one scheduled item, made of a name, a task name, an UpdateFrequencyBean and a
 * packType flag. Equality and hashing cover all four fields. The clone shares the immutable
 * strings and routes the nested frequency bean through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.bean.configuration.update;

import com.solberix.burger.api.bean.configuration.update.setting.UpdateFrequencyBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ScheduleTimeItemResultBean implements Bean {
    private String name;
    private String taskName;
    /**
     * A nested mutable bean with no initializer, so it is null until setFrequency is called. Its
     * own equals and hashCode feed into this bean's.
     */
    private UpdateFrequencyBean frequency;
    private boolean packType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public UpdateFrequencyBean getFrequency() {
        return frequency;
    }

    public void setFrequency(UpdateFrequencyBean frequency) {
        this.frequency = frequency;
    }

    public boolean isPackType() {
        return packType;
    }

    public void setPackType(boolean packType) {
        this.packType = packType;
    }

    @Override
    public boolean equals(Object o) {
        // Reads the other bean through its getters but this bean through its fields, so a subclass
        // that overrides a getter changes only the other side of the comparison.
        return o instanceof ScheduleTimeItemResultBean
                && AssistUtils.equals(name, ((ScheduleTimeItemResultBean) o).getName())
                && AssistUtils.equals(taskName, ((ScheduleTimeItemResultBean) o).getTaskName())
                && AssistUtils.equals(frequency, ((ScheduleTimeItemResultBean) o).getFrequency())
                && AssistUtils.equals(packType, ((ScheduleTimeItemResultBean) o).isPackType());
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{name, taskName, frequency, packType});
    }

    @Override
    public ScheduleTimeItemResultBean clone() {
        ScheduleTimeItemResultBean bean = new ScheduleTimeItemResultBean();
        bean.setName(name);
        bean.setTaskName(taskName);
        // frequency is the only mutable field, so it goes through cloneBean rather than being
        // shared, while the strings and the boolean are assigned directly.
        bean.setFrequency(BeanCloneUtils.cloneBean(this.frequency));
        bean.setPackType(packType);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
