/*
 * Keeps only a subject's id and name for a search result. Equality and hashing use both fields, so
 * two results with the same id but different names are not equal.
 */
package com.solberix.burger.api.response.configuration.subject;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * The least a search shows of a subject: its id and name.
 */
public class SimplestSubjectSearchBean implements Bean {
    private String id;
    private String name;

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

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SimplestSubjectSearchBean)) {
            return false;
        }
        // Reached only after the instanceof test, which also rejects null, so the cast cannot
        // fail.
        SimplestSubjectSearchBean that = (SimplestSubjectSearchBean) o;
        return AssistUtils.equals(id, that.id)
                && AssistUtils.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, name);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimplestSubjectSearchBean clone() {
        // A field-by-field copy; both fields are immutable strings, so the copy shares nothing
        // that can change.
        SimplestSubjectSearchBean clone = new SimplestSubjectSearchBean();
        clone.id = id;
        clone.name = name;
        return clone;
    }
}
