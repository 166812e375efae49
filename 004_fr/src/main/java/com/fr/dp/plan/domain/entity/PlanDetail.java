/*
 * Identifies a schedule plan by id, name and type, with equals and hashCode over all three. Two
 * details with the same id but different names are therefore unequal. Instances are serializable
 * with a fixed serialVersionUID.
 */
package com.fr.dp.plan.domain.entity;

import com.fr.dp.plan.domain.valueobject.PlanType;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identity of a schedule plan: id, name and type. Two details are equal when all three are.
 */
public class PlanDetail implements Serializable {

    private static final long serialVersionUID = -340126530019512765L;

    private String id;

    private String name;

    private PlanType type;

    public PlanDetail() {
    }

    public PlanDetail(String id, String name, PlanType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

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

    public PlanType getType() {
        return type;
    }

    public void setType(PlanType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlanDetail)) {
            return false;
        }
        PlanDetail that = (PlanDetail) o;
        // id and name use Objects.equals, so two nulls match. type is compared by reference with
        // ==.
        return Objects.equals(id, that.id) && Objects.equals(name, that.name) && type == that.type;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals. Renaming a plan changes its hash, so a detail
        // must not be renamed while it sits in a HashSet or serves as a HashMap key.
        return Objects.hash(id, name, type);
    }
}
