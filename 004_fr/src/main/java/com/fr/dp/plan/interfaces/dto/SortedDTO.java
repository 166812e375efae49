/*
 * Builds a comparator over PlanScheduleDTO entries, ordering them by add time or by the next
 * execute time of time rules. The field name picks the key, and the direction is descending unless
 * desc is cleared.
 */
package com.fr.dp.plan.interfaces.dto;

import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;

import java.util.Comparator;

/**
 * 排序操作的数据封装对象
 */
public class SortedDTO {
    private static final String NEXT_EXECUTE_TIME = "NEXT_EXECUTE_TIME";
    private static final String ADD_TIME = "ADD_TIME";
    private String field;
    private boolean desc = true;

    /**
     * An empty field and any value other than NEXT_EXECUTE_TIME both fall through to ordering by
     * add time.
     */
    public Comparator<PlanScheduleDTO> getPlanScheduleComparator() {
        String sortColumn = getField();
        if (StringUtils.isEmpty(sortColumn)) {
            sortColumn = ADD_TIME;
        }
        Comparator<PlanScheduleDTO> comparator;
        switch (sortColumn) {
            // Every entry's rule type must name a ScheduleType constant, or valueOf throws. Two
            // time rules compare by next time. Two non-time rules tie. In ascending order a
            // non-time rule comes before a time rule, so with the default desc the time rules come
            // first, latest first.
            case NEXT_EXECUTE_TIME:
                comparator = (e1, e2) -> {
                    if (ScheduleType.TIME == ScheduleType.valueOf(e1.getSchedule().getType())
                            && ScheduleType.TIME == ScheduleType.valueOf(e2.getSchedule().getType())) {
                        return new Long(getTimestamp(((TimeScheduleRuleDTO) e1.getSchedule()).getNextTime()))
                                .compareTo(getTimestamp(((TimeScheduleRuleDTO) e2.getSchedule()).getNextTime()));
                    } else if (ScheduleType.TIME != ScheduleType.valueOf(e1.getSchedule().getType())
                            && ScheduleType.TIME != ScheduleType.valueOf(e2.getSchedule().getType())) {
                        return 0;
                    }
                    return ScheduleType.TIME != ScheduleType.valueOf(e1.getSchedule().getType()) ? -1 : 1;
                };
                break;
            default:
                comparator = (e1, e2) -> new Long(getTimestamp(e1.getAddTime())).compareTo(getTimestamp(e2.getAddTime()));
                break;
        }
        // With desc true, add times compared as 100 < 200 end up ordered 200, 100.
        return isDesc() ? comparator.reversed() : comparator;
    }

    /**
     * An empty time maps to -1, which places it before any non-negative timestamp in ascending
     * order and last after the descending default reverses it.
     */
    private long getTimestamp(String time) {
        return StringUtils.isEmpty(time) ? -1 : TimeUtil.getTimestamp(time);
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    /**
     * True only on an exact match, so a null field gives false.
     */
    public boolean isSortedByNextExecuteTime() {
        return NEXT_EXECUTE_TIME.equals(field);
    }
}
