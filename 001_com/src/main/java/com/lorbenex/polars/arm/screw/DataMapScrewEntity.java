/*
 * Presets a screw entity as DATA_MAP_REUSE named DataMapScrew, with execLimit -1 and no arguments,
 * so callers supply only the arm identity and step index.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.arm.ArmItemIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMapScrewEntity extends ScrewEntity {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataMapScrewEntity.class);

    public DataMapScrewEntity(ArmItemIdentity identity, int stepIndex) {
        super(identity, "DataMapScrew", ScrewEntityType.DATA_MAP_REUSE,
                stepIndex, -1, new ScrewOperationArgument());
    }
}
