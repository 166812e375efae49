/*
 * Holds an ordered, unmodifiable list of entity-trigger pairs and installs or removes them as a
 * group against an ArmCenter. install builds each entity's action and lets its trigger register it
 * in the center's operation slot. uninstall takes each entity out of that slot by identity and
 * tears down whatever action it finds there.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.arm.ArmCenter;
import com.lorbenex.polars.arm.ArmItemIdentity;
import com.lorbenex.polars.arm.ScrewAction;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrewLink {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewLink.class);

    private List<ScrewUnit> link;

    public ScrewLink(List<ScrewUnit> link) {
        // Copied, so later changes to the caller's list do not reach this link.
        this.link = ImmutableList.copyOf(link);
    }

    public List<ScrewUnit> getLink() {
        return link;
    }

    public void install(ArmItemIdentity armItemIdentity, ArmCenter center) {
        for (int i = 0; i < link.size(); i++) {
            ScrewUnit unit = link.get(i);
            ScrewEntity entity = unit.getEntity();
            ScrewTrigger trigger = unit.getTrigger();
            // Each unit gets its action from its entity type and a pipeline requested from the
            // center for that unit.
            ScrewAction<?> screwAction = ScrewOperations.build(entity, center.createScrewPipeline(), center);
            trigger.install(entity.getIdentity(), center.getOperationSlot(), screwAction);
        }
    }

    public void uninstall(ArmItemIdentity armItemIdentity, ArmCenter center) {
        for (int i = 0; i < link.size(); i++) {
            ScrewUnit unit = link.get(i);
            ScrewEntity entity = unit.getEntity();
            // A missing registration is only logged, so uninstalling twice, or after a partial
            // install, does not throw from this loop.
            Optional<ScrewAction<?>> unregister = center.getOperationSlot().unregister(entity.getIdentity());
            if (unregister.isPresent()) {
                unregister.get().uninstall();
            } else {
                LOGGER.warn("The screw:[{}] not exist", entity.getIdentity());
            }
        }
    }
}
