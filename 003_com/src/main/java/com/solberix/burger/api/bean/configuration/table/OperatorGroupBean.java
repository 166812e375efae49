/*
 * Names a range by start and end positions, with equality, hashing and a copy covering name, start
 * and end.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A named group of consecutive ETL steps of an analysis table, from the step at start to the one at end.
 */
public class OperatorGroupBean implements Bean {
    private String name;
    /**
     * Nothing here checks that start is not after end or that either is non-negative; both are 0
     * until set.
     */
    private int start;
    private int end;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OperatorGroupBean)) {
            return false;
        }
        OperatorGroupBean that = (OperatorGroupBean) o;
        // The int fields reach AssistUtils.equals boxed as Integer.
        return AssistUtils.equals(name, that.name)
                && AssistUtils.equals(start, that.start)
                && AssistUtils.equals(end, that.end);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, start, end);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public OperatorGroupBean clone() {
        // A new instance is built field by field; the ints copy by value and the name string is
        // shared.
        OperatorGroupBean clone = new OperatorGroupBean();
        clone.name = name;
        clone.start = start;
        clone.end = end;
        return clone;
    }
}
