/*
 * Base for real-time consumers whose constructor hands the task config, table config, log adapter
 * and event listener straight to RealTimeConsumer. It overrides only how columns are rebuilt after
 * a column change.
 */
package com.fr.dp.integration.core.taskgroup.writer.nrdbms;

import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeConsumer;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;

public abstract class NRdbmsRealTimeConsumer extends RealTimeConsumer {

    public NRdbmsRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig,
                                  Configuration tableConfig,
                                  RealtimeLogAdapter logAdapter,
                                  RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
    }

    @Override
    public void initColumnsAfterColumnChange() {
        // With column configs present, the columns are rebuilt through initColumns. With none, a
        // terminable exception carrying a localized error text is thrown instead, so rebuilding
        // never runs on an empty column set.
        if (!columnConfigs.isEmpty()) {
            initColumns();
        } else {
            TerminableExceptionUtils.throwTerminableException(InterProviderFactory.getProvider().getLocText("Dec-Fdl_PipelineRuntimeError-011"));
        }
    }
}
