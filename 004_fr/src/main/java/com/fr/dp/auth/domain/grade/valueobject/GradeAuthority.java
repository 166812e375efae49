package com.fr.dp.auth.domain.grade.valueobject;

/**
 * Whether graded (delegated) management is switched on for one authority of the module, named
 * by its authority id.
 */
public class GradeAuthority {

    private String name;

    private boolean active;

    public GradeAuthority() {
    }

    public GradeAuthority(String name, boolean active) {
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
