/*
 * Exposes the Polars engine through the BI engine-center interface. Only lifecycleManager returns
 * an object, and that manager is built together with the center; the configuration, metadata,
 * writer, transfer and query accessors return null.
 */
package com.solberix.polars;

import com.solberix.engine.BIEngineCenter;
import com.solberix.engine.EngineConfManager;
import com.solberix.engine.EngineLifecycleManager;
import com.solberix.engine.data.query.EngineDataQueryFactory;
import com.solberix.engine.data.transfer.EngineDataTransferFactory;
import com.solberix.engine.data.writing.EngineDataWriterFactory;
import com.solberix.engine.meta.EngineTableMetaManager;

public class PolarsEngineCenter implements BIEngineCenter {
    /**
     * Created once for each center, so repeated lifecycleManager calls return the same manager.
     */
    private final EngineLifecycleManager engineLifecycleManager = new PolarsEngineLifecycleManager();
    @Override
    public EngineLifecycleManager lifecycleManager() {
        return engineLifecycleManager;
    }

    @Override
    public EngineConfManager confManager() {
        return null;
    }

    @Override
    public EngineTableMetaManager tableMetaManager() {
        return null;
    }

    @Override
    public EngineDataWriterFactory dataWriterFactory() {
        return null;
    }

    @Override
    public EngineDataTransferFactory dataTransferFactory() {
        return null;
    }

    @Override
    public EngineDataQueryFactory dataQueryFactory() {
        return null;
    }
}
