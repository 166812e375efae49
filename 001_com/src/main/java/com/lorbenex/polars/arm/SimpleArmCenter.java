/*
 * Wires the arm subsystem together and hands out single shared instances of each part. The
 * constructor builds an operation slot over the aspect manager, an item manager pointing back at
 * this center, a RocksArmStore rooted at root/"arm", and a ScrewStatusManager backed by that same
 * store. start runs armItemManager.init() after every field is assigned and before the operation
 * slot starts; stop only stops the slot.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.module.ArmModules;
import com.lorbenex.polars.arm.screw.ScrewPipeline;
import com.lorbenex.polars.arm.screw.ScrewStatusManager;
import com.lorbenex.polars.arm.screw.ScrewStatusRecordPipeline;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.aspect.AspectManager;
import com.lorbenex.polars.rocks.MetaStore;

public class SimpleArmCenter implements ArmCenter {

    private final ArmModules moduleManager;

    private final ArmOperationSlot armOperationSlot;

    private final ArmItemManager armItemManager;

    private final ArmStore armStore;

    private final ScrewStatusManager screwStatusManager;
    private final DBManagerService manager;

    public SimpleArmCenter(ArmModules moduleManager, AspectManager aspectManager, DBManagerService dbManager, MetaStore store, XPath root) {
        this.moduleManager = moduleManager;
        this.armOperationSlot = new SimpleArmOperationSlot(aspectManager);
        armItemManager = new ArmItemManager(this);
        // Every store key sits under "arm", so a screw status for arm "a1", step 3 is stored at
        // root/arm/ssr/a1/3.
        this.armStore = new RocksArmStore(store, root.resolve("arm"));
        // Status manager and item store share one RocksArmStore; the second argument is fixed at
        // 256 * 1024 = 262144.
        this.screwStatusManager = new ScrewStatusManager(this.armStore, 256 * 1024);
        this.manager = dbManager;
    }

    @Override
    public void start() {
        armItemManager.init();
        this.armOperationSlot.start();
    }

    @Override
    public void stop() {
        this.armOperationSlot.stop();
    }

    @Override
    public ArmOperationSlot getOperationSlot() {
        return this.armOperationSlot;
    }

    @Override
    public ArmModules getModuleManager() {
        return moduleManager;
    }

    @Override
    public ArmItemManager getArmItemManager() {
        return this.armItemManager;
    }

    @Override
    public ScrewPipeline createScrewPipeline() {
        // Each call returns a new pipeline, but all pipelines record into the one shared
        // screwStatusManager.
        return new ScrewStatusRecordPipeline(screwStatusManager);
    }

    @Override
    public ArmStore getArmStore() {
        return armStore;
    }

    @Override
    public ScrewStatusManager getScrewStatusManager() {
        return screwStatusManager;
    }

    @Override
    public DBManagerService getDBManager() {
        return manager;
    }
}
