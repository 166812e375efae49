/*
 * Serializable day rule: an int type compared against ExecuteDayType codes, plus a list of day
 * numbers, which toString renders as readable Chinese text.
 */
package com.fr.dp.schedule.domian.entities.frequency.execute;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 定时调度 -- 执行日期规则实体
 *
 */

public class ExecuteDayEntity implements Serializable {
    private static final long serialVersionUID = -4007365855294388971L;
    private int type;
    private List<Integer> value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Integer> getValue() {
        return value;
    }

    public void setValue(List<Integer> value) {
        this.value = value;
    }

    /**
     * Picks the text by type. Type 2 with value [1, 3] gives "每周的周1,周3", and type 3 with [4, 5]
     * gives "每月的4号,5号". An empty list leaves only the prefix, a null list fails for types 2 and 3,
     * and any type other than 1 to 3 throws.
     */
    @Override
    public String toString() {
        if (type == ExecuteDayType.EVERY_DAY.getValue()){
            return "每天";
        } else if (type == ExecuteDayType.DAY_OF_WEEK.getValue()){
            return "每周的" + value.stream().map(v -> "周" + v).collect(Collectors.joining(","));
        } else if (type == ExecuteDayType.DAY_OF_MONTH.getValue()){
            return "每月的" + value.stream().map(v -> v + "号").collect(Collectors.joining(","));
        } else {
            throw new IllegalArgumentException("IllegalArgument for ExecuteDayEntity type.");
        }
    }
}
