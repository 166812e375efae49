/*
 * Pairs an int frequency type code, which FrequencyType.getFrequency can map to a constant, with
 * the FrequencyValue that holds its settings.
 */
package com.fr.dp.schedule.domian.entities.frequency;

import com.fr.dp.schedule.domian.entities.frequency.value.FrequencyValue;

/**
 * 定时频率配置实体
 *
 */
public class FrequencyEntity {
    private int type;
    private FrequencyValue value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FrequencyValue getValue() {
        return value;
    }

    public void setValue(FrequencyValue value) {
        this.value = value;
    }
}
