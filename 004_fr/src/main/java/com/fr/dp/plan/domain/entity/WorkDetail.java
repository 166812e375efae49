/*
 * Names one work in a plan together with its schedule type, with equals and hashCode over both
 * fields. The same work id under two types gives two unequal details.
 */
package com.fr.dp.plan.domain.entity;

import com.fr.dp.config.type.WorkType;

import java.io.Serializable;
import java.util.Objects;

/**
 * A work in a plan: its id and how it is scheduled (TIMING unless said otherwise).
 */
public class WorkDetail implements Serializable {

    private static final long serialVersionUID = 6236640389181094315L;

    private String id;

    /**
     * This default applies to the no-arg and id-only constructors. The two-argument constructor
     * and setType can store null.
     */
    private WorkType type = WorkType.TIMING;

    public WorkDetail() {
    }

    public WorkDetail(String id) {
        this.id = id;
    }

    public WorkDetail(String id, WorkType type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public WorkType getType() {
        return type;
    }

    public void setType(WorkType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WorkDetail)) {
            return false;
        }
        WorkDetail that = (WorkDetail) o;
        // id uses Objects.equals, and type is compared by reference with ==.
        return Objects.equals(id, that.id) && type == that.type;
    }

    @Override
    public int hashCode() {
        // Matches equals, so a detail kept in a hash set must keep its id and type unchanged.
        return Objects.hash(id, type);
    }
}
