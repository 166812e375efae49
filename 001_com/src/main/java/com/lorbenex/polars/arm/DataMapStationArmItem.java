/*
 * Builds the system arm item for the data map station from a fixed identity, the current time, a
 * restart install frequency and one screw link, which runs a data map screw entity when the query
 * module starts.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.screw.DataMapScrewEntity;
import com.lorbenex.polars.arm.screw.ScrewLinkBuilder;

/**
 * 获得查询的plan node，并尝试在库中寻找等价的数据集，将其转化为数据的读取
 */
public class DataMapStationArmItem {

    public static ArmItem createDataMapStationArm() {
        ArmItemIdentity armItemIdentity = ArmItemIdentity.create("data_map_station", "Sys_DM",
                "\u83b7\u5f97\u67e5\u8be2\u7684plan node\uff0c\u5e76\u5c1d\u8bd5\u5728\u5e93\u4e2d\u5bfb\u627e\u7b49\u4ef7\u7684\u6570\u636e\u96c6\uff0c\u5c06\u5176\u8f6c\u5316\u4e3a\u6570\u636e\u7684\u8bfb\u53d6");
        // The time comes from the clock at each call, so items built by separate calls share an
        // identity but can differ in time.
        return new ArmItem(armItemIdentity, System.currentTimeMillis(),
                ArmItemTemplateType.DATA_MAP_STATION, InstallFrequencyType.RESTART,
                ScrewLinkBuilder.create().link(new DataMapScrewEntity(armItemIdentity, 0)).on(ArmTriggerAttributes.TriggerAspectPoint.QUERY_MODULE_START).build());
    }
}
