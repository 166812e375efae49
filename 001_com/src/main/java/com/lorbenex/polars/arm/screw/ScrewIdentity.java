/*
 * Names one step of an arm by the arm's identity, a step name and a step index. It is the key for
 * status lookup in ScrewStatusManager and for operation-slot registration in ScrewLink.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.arm.ArmItemIdentity;
import com.lorbenex.polars.execution.aspect.CallIdentity;
import com.lorbenex.polars.utils.Utils;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrewIdentity {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewIdentity.class);

    private final ArmItemIdentity identity;
    private final String name;
    private final int stepIndex;

    public ScrewIdentity(ArmItemIdentity identity, String name, int stepIndex) {
        this.identity = identity;
        this.stepIndex = stepIndex;
        this.name = name;
    }

    /**
     * Joins the arm name and step name, and the arm id and step index. For arm A with id 7, step
     * DataMapScrew at index 2, this gives A.DataMapScrew and 7#2.
     */
    public CallIdentity covert2Call() {
        return new CallIdentity(identity.getName() + "." + name, identity.getId() + "#" + stepIndex,
                identity.getDesc());
    }

    public ArmItemIdentity getArmIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScrewIdentity that = (ScrewIdentity) o;
        // Equality and hashCode use only the arm identity and step index, so two steps that differ
        // only in name count as the same key.
        return stepIndex == that.stepIndex &&
                Objects.equals(identity, that.identity);
    }

    @Override
    public int hashCode() {

        return Objects.hash(identity, stepIndex);
    }

    @Override
    public String toString() {
        return Utils.format("[{}({})]{}({})",
                identity.getName(), identity.getId(),
                name, stepIndex);
    }
}
