/*
 * Chooses the handler for mined rows by resolver type. RAC yields RacLogMinerResolver, and NON_RAC
 * or any other value yields NonRacLogMinerResolver. Each one receives the reader context, metric,
 * log adapter, DDL consumer and event dispatcher exactly as passed. The result is the kind of
 * object that LogMinerProcessing.setLogMinerResolver takes.
 */
package com.fr.dp.datasource.ri.reader.logminer.resolver;

import com.fr.dp.datasource.ri.reader.common.OracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.resolver.impl.NonRacLogMinerResolver;
import com.fr.dp.datasource.ri.reader.logminer.resolver.impl.RacLogMinerResolver;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerResolverType;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.transaction.EventRecordDispatcher;

import java.util.function.Consumer;

public class LogMinerResolverFactory {

    private LogMinerResolverFactory() {
    }

    public static LogMinerResolver createLogMinerResolver(LogMinerResolverType resolverType,
                                                          OracleReaderContext logMinerReaderContext,
                                                          LoopStepMetric metric,
                                                          RealtimeLogAdapter logAdapter,
                                                          Consumer<EventRecord> ddlConsumer,
                                                          EventRecordDispatcher eventRecordDispatcher) {
        // A null resolverType throws NullPointerException when the switch reads it, so callers
        // must always pass a type.
        switch (resolverType) {
            case RAC:
                return new RacLogMinerResolver(logMinerReaderContext, metric, logAdapter, ddlConsumer, eventRecordDispatcher);
            case NON_RAC:
            // NON_RAC and any other enum constant share this branch, so a new constant is handled
            // as non-RAC unless it gets its own case.
            default:
                return new NonRacLogMinerResolver(logMinerReaderContext, metric, logAdapter, ddlConsumer, eventRecordDispatcher);
        }
    }
}
