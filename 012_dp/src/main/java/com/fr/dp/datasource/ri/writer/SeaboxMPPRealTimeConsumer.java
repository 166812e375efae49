/*
 * Writes realtime changes to SeaboxMPP using the writing logic inherited from
 * AbstractCopyRealTimeConsumer, supplying only the datasource.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.util.Configuration;

/**
 * SeaboxMPP as a Data Target
 *
 */
public class SeaboxMPPRealTimeConsumer extends AbstractCopyRealTimeConsumer {
    public SeaboxMPPRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, listener);
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // Looked up by the registry key seaboxmpp; the cast requires that key to map to a
        // relational datasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("seaboxmpp");
    }

}
