/*
 * Serializable holder for a nested list of task event id strings, with value equality defined over
 * that list.
 */
package com.solberix.api.operator;

import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

public class CacheCheckInfo implements Serializable {

    private List<List<String>> taskEventIdList;

    public CacheCheckInfo(List<List<String>> taskEventIdList) {
        this.taskEventIdList = taskEventIdList;
    }

    public List<List<String>> getTaskEventIdList() {
        return taskEventIdList;
    }

    public void setTaskEventIdList(List<List<String>> taskEventIdList) {
        this.taskEventIdList = taskEventIdList;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashing both go through AssistUtils on the same single field. Two instances
        // with equal nested lists therefore behave as the same key.
        return o instanceof CacheCheckInfo && AssistUtils.equals(taskEventIdList, ((CacheCheckInfo) o).taskEventIdList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(taskEventIdList);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

}
