/*
 * Table space that keeps an AuroraSpace for callers to reach through getAuroraSpace.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.SpaceAttributeFastTrack;
import com.lorbenex.polars.core.SystemServicePill;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.ts.service.SimpleTableSpaceCenter;
import com.lorbenex.polars.schema.Schema;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuroraTableSpace extends SimpleTableSpaceCenter {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuroraTableSpace.class);

    /**
     * The space whose tables and files this table space exposes; it is set once in the
     * constructor.
     */
    protected final AuroraSpace auroraSpace;


    public AuroraTableSpace(String tableSpaceName,
                            String tableSpaceUUID,
                            Schema defaultSchema,
                            SystemServicePill pill,
                            TableDataLockManager tableDataLockManager,
                            SpaceAttributeFastTrack fastTrack,
                            AuroraSpace auroraSpace) {
        super(null, null, null, null, null, null, null);
        this.auroraSpace = auroraSpace;
    }

    public void delete() {
    }

    public AuroraSpace getAuroraSpace() {
        return this.auroraSpace;
    }

}
