/*
 * Builds a data-map arm for a table schema with a random uuid, a fixed description, the
 * DATA_MAP_STATION template and RESTART frequency, so ArmItemManager.init reinstalls it on every
 * load, plus a screw link holding one DataMapScrewEntity triggered at QUERY_MODULE_START.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.screw.DataMapScrewEntity;
import com.lorbenex.polars.arm.screw.ScrewLinkBuilder;
import com.lorbenex.polars.utils.UUID;

/**
 * 方法类
 */
public class ArmFunctionColumn {

    public static ArmItem createAccessoryColumnArm(String tableSchema) {

        ArmItemIdentity itemIdentity = ArmItemIdentity.create(tableSchema, UUID.randomUUID().toString(),
                "获得查询的plan node，并尝试在库中寻找等价的数据集，将其转化为数据的读取");
        return new ArmItem(itemIdentity, System.currentTimeMillis(), ArmItemTemplateType.DATA_MAP_STATION,
                InstallFrequencyType.RESTART,ScrewLinkBuilder.create().link(new DataMapScrewEntity(itemIdentity,0)).on(ArmTriggerAttributes.TriggerAspectPoint.QUERY_MODULE_START).build());
    }

    //初始化安装
    void install(ArmCenter center) {
    }

    void uninstall(ArmCenter center) {
    }


}
