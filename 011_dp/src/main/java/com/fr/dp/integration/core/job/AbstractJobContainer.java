package com.fr.dp.integration.core.job;

import com.fr.dp.integration.core.AbstractContainer;
import com.fr.dp.util.Configuration;

/**
 * A container running one job, named by the job's identifier.
 */
public abstract class AbstractJobContainer extends AbstractContainer {

    protected final String identifier;

    protected long startTimeStamp;

    protected long endTimeStamp;

    public AbstractJobContainer(Configuration configuration, String identifier) {
        super(configuration);
        this.identifier = identifier;
    }
}
