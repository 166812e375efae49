/*
 * Base for runnable containers that share a validated configuration, a communicator injected after
 * construction, and a lock with one condition that subclasses use to coordinate threads; start is
 * left to subclasses.
 */
package com.fr.dp.integration.core;

import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractContainer {
    protected Configuration configuration;

    protected AbsContainerCommunicator<? extends Communication> containerCommunicator;


    protected final Condition condition;
    /**
     * The condition is created from this lock in the constructor, so awaiting or signalling it
     * requires holding this lock.
     */
    protected final Lock lock = new ReentrantLock();


    public AbstractContainer(Configuration configuration) {
        // Fails fast with this message on a null configuration, so getConfiguration never returns
        // null.
        Validate.notNull(configuration, "Configuration can not be null.");

        this.configuration = configuration;

        this.condition = lock.newCondition();
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public AbsContainerCommunicator getContainerCommunicator() {
        return containerCommunicator;
    }

    public void setContainerCommunicator(AbsContainerCommunicator containerCommunicator) {
        this.containerCommunicator = containerCommunicator;
    }

    public abstract void start();
}
