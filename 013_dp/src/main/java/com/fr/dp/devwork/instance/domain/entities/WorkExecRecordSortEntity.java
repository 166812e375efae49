/*
 * Turns a field name and a direction into a comparator for sorting WorkExecRecordEntity rows by
 * start time, finish time or their difference.
 */
package com.fr.dp.devwork.instance.domain.entities;

import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.util.StringUtils;

import java.util.Comparator;

public class WorkExecRecordSortEntity implements SortedEntity<WorkExecRecordEntity> {
    private String field;

    private boolean desc;

    public WorkExecRecordSortEntity(String field, boolean desc) {
        this.field = field;
        this.desc = desc;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    @Override
    public String getField() {
        return field;
    }

    @Override
    public boolean isDesc() {
        return desc;
    }

    @Override
    public Comparator<WorkExecRecordEntity> getComparator() {
        // An empty field, like an unknown one in the default branch, yields null, so callers must
        // handle a missing comparator.
        if (StringUtils.isEmpty(field)) {
            return null;
        }
        Comparator<WorkExecRecordEntity> comparator;
        switch (field) {
            case "startTime":
                // nullsFirst puts records with no start time before all the others in ascending
                // order.
                comparator = Comparator.comparing(WorkExecRecordEntity::getStartTime, Comparator.nullsFirst(Long::compareTo));
                break;
            case "finishTime":
                comparator = Comparator.comparing(WorkExecRecordEntity::getFinishTime, Comparator.nullsFirst(Long::compareTo));
                break;
            case "consumingTime":
                // Duration is finish minus start, e.g. 4000 - 1000 = 3000. Both times are unboxed
                // in the subtraction, so a null time throws NullPointerException and nullsFirst
                // never sees a null key.
                comparator = Comparator.comparing(entity -> entity.getFinishTime() - entity.getStartTime(), Comparator.nullsFirst(Long::compareTo));
                break;
            default:
                return null;
        }
        // reversed flips the whole comparator, so in descending order null times sort last.
        return isDesc() ? comparator.reversed() : comparator;
    }
}
