/*
 * Single access point that arm code uses to reach the operation slot, module and item managers,
 * arm store, screw status manager and database manager, plus createScrewPipeline; start and stop
 * come from SimpleLifeCycle.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.module.ArmModules;
import com.lorbenex.polars.arm.screw.ScrewPipeline;
import com.lorbenex.polars.arm.screw.ScrewStatusManager;
import com.lorbenex.polars.base.SimpleLifeCycle;
import com.lorbenex.polars.core.db.client.DBManagerService;

/**
 * 助手中心
 */
public interface ArmCenter extends SimpleLifeCycle {
    ArmOperationSlot getOperationSlot();

    ArmModules getModuleManager();

    ArmItemManager getArmItemManager();

    ScrewPipeline createScrewPipeline();


    ArmStore getArmStore();

    ScrewStatusManager getScrewStatusManager();

    DBManagerService getDBManager();

}
