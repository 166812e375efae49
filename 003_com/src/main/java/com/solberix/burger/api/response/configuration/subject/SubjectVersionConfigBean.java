/*
 * Holds a subject's version number and version name, both set through setters. Until setVersion is
 * called the number is 0 and the name null. Equality, hashing and clone cover both fields.
 */
package com.solberix.burger.api.response.configuration.subject;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * The version settings of a subject.
 */
public class SubjectVersionConfigBean implements Bean {
    private int version;
    private String versionName;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SubjectVersionConfigBean)) {
            return false;
        }
        SubjectVersionConfigBean that = (SubjectVersionConfigBean) o;
        // The int version and the name must both match; the instanceof test before this also
        // rejects null.
        return AssistUtils.equals(version, that.version)
                && AssistUtils.equals(versionName, that.versionName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(version, versionName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectVersionConfigBean clone() {
        // Copies both fields; the int and the immutable string leave the copy independent.
        SubjectVersionConfigBean clone = new SubjectVersionConfigBean();
        clone.version = version;
        clone.versionName = versionName;
        return clone;
    }
}
