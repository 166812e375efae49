/*
 * Presets a screw entity as HISTORICAL_QUERY_ANALYSE with execLimit -1 and no arguments. Its step
 * name is HistoricalQueryStashScrew, and that is the name toString and call identities will show.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.arm.ArmItemIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoricalQueryAnalyseScrewEntity extends ScrewEntity {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataMapScrewEntity.class);

    public HistoricalQueryAnalyseScrewEntity(ArmItemIdentity identity, int stepIndex) {
        super(identity, "HistoricalQueryStashScrew", ScrewEntityType.HISTORICAL_QUERY_ANALYSE,
                stepIndex, -1,  new ScrewOperationArgument());
    }
}
