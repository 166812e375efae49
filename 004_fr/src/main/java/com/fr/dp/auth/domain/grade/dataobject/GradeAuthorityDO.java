package com.fr.dp.auth.domain.grade.dataobject;

import java.io.Serializable;

/**
 * The stored form of a grade authority: the authority id and whether graded management is on.
 */
public class GradeAuthorityDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private boolean active;

    public GradeAuthorityDO() {
    }

    public GradeAuthorityDO(String name, boolean active) {
        this.name = name;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
