/*
 * Holds a storage path string and an open flag as a value object. equals, hashCode and clone each
 * work over exactly these two fields, so a new field has to be added to all three to keep equal
 * beans hashing alike and clones complete.
 */
package com.solberix.burger.api.response.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class EngineStorePathWebSocketBean implements Bean {
    /**
     * A fixed serialVersionUID keeps the serialization identifier unchanged when members are
     * edited.
     */
    private static final long serialVersionUID = -4071021157178548688L;
    private String path;
    private boolean open;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof EngineStorePathWebSocketBean &&
                AssistUtils.equals(this.open, ((EngineStorePathWebSocketBean) o).open) &&
                AssistUtils.equals(this.path, ((EngineStorePathWebSocketBean) o).path);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(path, open);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies the path reference and the flag into a new bean; the path is a String, so sharing it
     * cannot carry later changes across.
     */
    @Override
    public EngineStorePathWebSocketBean clone() {
        EngineStorePathWebSocketBean bean = new EngineStorePathWebSocketBean();
        bean.setPath(this.path);
        bean.setOpen(this.open);
        return bean;
    }
}
