package com.fr.stable.db.data;

import java.io.Serializable;

/**
 * Data object identified by a string id.
 */
public abstract class BaseDataRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
