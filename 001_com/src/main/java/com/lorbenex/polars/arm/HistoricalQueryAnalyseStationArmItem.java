/*
 * Builds the system arm item for historical query analysis, set to install on each restart. Its
 * single screw link runs a historical query analyse screw entity when the query module starts.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.screw.HistoricalQueryAnalyseScrewEntity;
import com.lorbenex.polars.arm.screw.ScrewLinkBuilder;

public class HistoricalQueryAnalyseStationArmItem {

    public static ArmItem createHistoricalQueryAnalyseStationArm() {
        // The identity is built from two fixed names and a fixed description, so each call yields
        // the same identity.
        ArmItemIdentity armItemIdentity = ArmItemIdentity.create("historical_query_stash_station", "Sys_HQS",
                "\u83b7\u5f97\u67e5\u8be2\u7684plan node,\u5e76\u4e14\u8bb0\u5f55\u4e0b\u6765\u67e5\u8be2\u7684\u4fe1\u606f,\u8fbe\u5230\u6301\u4e45\u5316\u7684\u6761\u4ef6,\u5c31\u5c06\u5176\u6301\u4e45\u5316\u5230\u8868\u4e2d");
        // The time is read from the clock at each call.
        return new ArmItem(armItemIdentity, System.currentTimeMillis(),
                ArmItemTemplateType.DATA_MAP_STATION, InstallFrequencyType.RESTART,
                ScrewLinkBuilder.create().link(new HistoricalQueryAnalyseScrewEntity(armItemIdentity, 0)).on(ArmTriggerAttributes.TriggerAspectPoint.QUERY_MODULE_START).build());
    }
}
