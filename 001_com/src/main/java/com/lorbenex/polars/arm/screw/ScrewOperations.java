/*
 * Turns a screw entity into its runnable ScrewAction by switching on the entity's type. The same
 * entity, pipeline and ArmCenter are passed to whichever action class matches.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.arm.ArmCenter;
import com.lorbenex.polars.arm.ScrewAction;
import com.lorbenex.polars.arm.screw.action.DataMapScrewAction;
import com.lorbenex.polars.arm.screw.action.HistoricalQueryAnalyseAction;
import com.lorbenex.polars.arm.screw.action.LogQueryAction;
import com.lorbenex.polars.arm.screw.action.LogTransactionCommitAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrewOperations {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewOperations.class);

    /**
     * Each of the four ScrewEntityType values has a case. A type added to the enum without a case
     * here reaches default and throws UnsupportedOperationException. A null type throws
     * NullPointerException at the switch.
     */
    public static ScrewAction<?> build(ScrewEntity entity, ScrewPipeline screwPipeline, ArmCenter armCenter) {
        switch (entity.getScrewEntityType()) {
            case DATA_MAP_REUSE:
                return new DataMapScrewAction(entity, screwPipeline, armCenter);
            case LOG_QUERY_STATEMENT:
                return new LogQueryAction(entity,screwPipeline,armCenter);
            case LOG_TXN_COMMIT:
                return new LogTransactionCommitAction(entity,screwPipeline,armCenter);
            case HISTORICAL_QUERY_ANALYSE:
                return new HistoricalQueryAnalyseAction(entity, screwPipeline, armCenter);
            default:
                throw new UnsupportedOperationException("Type:" + entity.getScrewEntityType().name());
        }
    }

}
