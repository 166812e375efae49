package com.solberix.engine;

import com.solberix.engine.data.query.EngineDataQueryFactory;
import com.solberix.engine.data.transfer.EngineDataTransferFactory;
import com.solberix.engine.data.writing.EngineDataWriterFactory;
import com.solberix.engine.meta.EngineTableMetaManager;

/**
 * The parts an engine offers to the BI host: its lifecycle, configuration, table meta, and the
 * factories that write, move and query data.
 */
public interface BIEngineCenter {

    EngineLifecycleManager lifecycleManager();

    EngineConfManager confManager();

    EngineTableMetaManager tableMetaManager();

    EngineDataWriterFactory dataWriterFactory();

    EngineDataTransferFactory dataTransferFactory();

    EngineDataQueryFactory dataQueryFactory();
}
