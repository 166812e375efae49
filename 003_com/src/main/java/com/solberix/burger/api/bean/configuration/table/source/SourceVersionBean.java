/*
 * Holds a source's version number together with a deprecated extracted version. Both are longs
 * that stay 0 until they are set. Equality, hashing and cloning all cover both fields.
 */
package com.solberix.burger.api.bean.configuration.table.source;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SourceVersionBean implements Bean {
    private long version;
    @Deprecated
    private long extractedVersion;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getExtractedVersion() {
        return extractedVersion;
    }

    public void setExtractedVersion(long extractedVersion) {
        this.extractedVersion = extractedVersion;
    }

    @Override
    public boolean equals(Object o) {
        // The deprecated extracted version still takes part in equality, so two beans with the
        // same version but different extracted versions are unequal.
        return o instanceof SourceVersionBean
                && AssistUtils.equals(this.version, ((SourceVersionBean) o).version)
                && AssistUtils.equals(this.extractedVersion, ((SourceVersionBean) o).extractedVersion);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping equal beans at equal hash codes.
        return AssistUtils.hashCode(this.version, this.extractedVersion);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SourceVersionBean clone() {
        // Both fields are primitives, so copying them through the setters gives a fully
        // independent bean.
        SourceVersionBean sourceVersionBean = new SourceVersionBean();
        sourceVersionBean.setVersion(this.version);
        sourceVersionBean.setExtractedVersion(this.extractedVersion);
        return sourceVersionBean;
    }
}
