/*
 * Immutable record of one arm: its identity, creation time, template kind, install frequency and
 * the screw link that its install and uninstall delegate to. Both methods are package-private so
 * ArmItemManager drives them, and each simply passes this item's identity and the center on to the
 * screw link.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.screw.ScrewLink;

/**
 * 一个ArmItem，就是一个个组件的组合
 */
public class ArmItem {
    protected final  ArmItemIdentity armItemIdentity;
    protected final long createTimestamp;
    protected final ArmItemTemplateType itemTemplateType;
    /**
     * RESTART items are installed again by ArmItemManager.init every time it loads the store.
     */
    protected final InstallFrequencyType installFrequencyType;
    protected final ScrewLink screwLink;

    public ArmItem(ArmItemIdentity armItemIdentity, long createTimestamp, ArmItemTemplateType itemTemplateType,InstallFrequencyType installFrequencyType, ScrewLink screwLink) {
        this.armItemIdentity = armItemIdentity;
        this.createTimestamp = createTimestamp;
        this.itemTemplateType = itemTemplateType;
        this.installFrequencyType = installFrequencyType;
        this.screwLink = screwLink;
    }

    public ArmItemIdentity getArmItemIdentity() {
        return armItemIdentity;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public ArmItemTemplateType getItemTemplateType() {
        return itemTemplateType;
    }

    //初始化安装
    void install(ArmCenter center){
        screwLink.install(this.armItemIdentity,center);
    }
    //卸载
    void uninstall(ArmCenter center){
        screwLink.uninstall(this.armItemIdentity,center);
    }



}
