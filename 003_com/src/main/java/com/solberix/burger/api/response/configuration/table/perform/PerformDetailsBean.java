/*
 * Holds the details of one run as two strings, the steps and their context, each set whole through
 * setters. Equality, hashing and clone cover both strings.
 */
package com.solberix.burger.api.response.configuration.table.perform;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * The details of a run: the time of each step and its context.
 */
public class PerformDetailsBean implements Bean {
    private String steps;
    private String context;

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PerformDetailsBean)) {
            return false;
        }
        PerformDetailsBean that = (PerformDetailsBean) o;
        // Steps and context must both match; the instanceof test before this also rejects null.
        return AssistUtils.equals(steps, that.steps)
                && AssistUtils.equals(context, that.context);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(steps, context);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PerformDetailsBean clone() {
        // Copies the two immutable strings, so changing the copy does not touch this bean.
        PerformDetailsBean clone = new PerformDetailsBean();
        clone.steps = steps;
        clone.context = context;
        return clone;
    }
}
