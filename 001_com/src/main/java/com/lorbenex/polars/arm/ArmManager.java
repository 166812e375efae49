/*
 * Front object over an ArmCenter. start and stop pass straight to the center, and adding, looking
 * up and removing arms go through the center's ArmItemManager, with every such call synchronized
 * on this manager.
 */
package com.lorbenex.polars.arm;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArmManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArmManager.class);
    //初始调度者
    private final ArmCenter center;

    public ArmManager(ArmCenter center) {
        this.center = center;
    }

    public ArmCenter getCenter() {
        return center;
    }

    public void start() {
        center.start();
    }

    public void stop() {
        center.stop();
    }

    //添加Arm
    public synchronized void addArm(ArmItem item) {
        ArmItemManager armItemManager = center.getArmItemManager();
        // The presence check also happens here, so an existing id fails with this message before
        // firstAdd is reached.
        Optional<ArmItem> armItem = armItemManager.get(item.armItemIdentity);
        if (armItem.isPresent()) {
            throw new IllegalStateException("Arm:[" + item.armItemIdentity + "] exists");
        } else {
            armItemManager.firstAdd(item);
        }
    }

    public synchronized Optional<ArmItem> getArm(ArmItemIdentity armItemIdentity) {
        return center.getArmItemManager().get(armItemIdentity);
    }

    public synchronized void removeArm(ArmItemIdentity armItemIdentity) {
        ArmItemManager armItemManager = center.getArmItemManager();
        Optional<ArmItem> optional = armItemManager.get(armItemIdentity);
        if (!optional.isPresent()) {
            throw new IllegalStateException("Arm:[" + armItemIdentity + "] not exists");
        } else {
            // The item is fetched before deletion so its screw link is still available for
            // clearing screw statuses. That clearing step runs only if delete returned without
            // throwing.
            ArmItem armItem = optional.get();
            armItemManager.delete(armItemIdentity);
            center.getScrewStatusManager().delete(armItem.screwLink);
        }
    }


}
