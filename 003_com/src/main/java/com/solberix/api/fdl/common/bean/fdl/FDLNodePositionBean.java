/*
 * Wraps a single string id in a serializable bean whose setter returns this and whose equality and
 * hash depend on that id alone.
 */
package com.solberix.api.fdl.common.bean.fdl;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class FDLNodePositionBean implements Serializable {
    private static final long serialVersionUID = 6831308893850375313L;
    private String id;

    public String getId() {
        return id;
    }

    public FDLNodePositionBean setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * A field added later must join both equals and hashCode to keep them consistent.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FDLNodePositionBean
                && AssistUtils.equals(this.id, ((FDLNodePositionBean) obj).id);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
