/*
 * Prepares the data source connection module: during prepare it registers the JDBC, JNDI, plugin
 * and JDY connection processor keys with the processor factory and installs the connection service
 * singleton in the service registry. start and stop do nothing, so all setup happens in prepare.
 */
package com.fr.decision.webservice.datasource;

import com.fr.decision.webservice.v10.datasource.connection.ConnectionService;
import com.fr.decision.webservice.v10.datasource.connection.ConnectionServiceRegistry;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionPluginProcessor;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.JDBCConnectionProcessor;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.JDYConnectionProcessor;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.JNDIConnectionProcessor;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;

public class DatasourceConnectionActivator extends Activator implements Prepare {

    public void start() {
    }

    public void stop() {
    }

    @Override
    public void prepare() {
        // Registration is done in prepare rather than start, so the processors and the service are
        // in place before the module starts.
        ConnectionProcessorFactory.register(JDBCConnectionProcessor.KEY);
        ConnectionProcessorFactory.register(JNDIConnectionProcessor.KEY);
        ConnectionProcessorFactory.register(ConnectionPluginProcessor.KEY);
        ConnectionProcessorFactory.register(JDYConnectionProcessor.KEY);
        ConnectionServiceRegistry.setInstance(ConnectionService.getInstance());

    }
}
