/*
 * Shared state for file transfer tasks: a configuration and a log collector, both injected through
 * setters rather than the constructor, plus an abstract init hook for subclasses.
 */
package com.fr.dp.integration.common.spi.file.transfer;

import com.fr.dp.integration.common.spi.file.transfer.log.FileTransferLogCollector;
import com.fr.dp.util.Configuration;

public abstract class AbstractFileTransferTask {
    protected Configuration configuration;
    /**
     * Read by subclasses when wrapping streams, so it must be set before any stream is wrapped.
     */
    protected FileTransferLogCollector logCollector;

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public FileTransferLogCollector getLogCollector() {
        return logCollector;
    }

    public void setLogCollector(FileTransferLogCollector logCollector) {
        this.logCollector = logCollector;
    }

    public abstract void init();
}
