package com.fr.cluster.core;

import java.io.Serializable;

/**
 * A standard interface to implement any health information.
 * If you want any information listed, it must implement this interface.
 */
public interface FineHealthDetails extends Serializable {

    /**
     * Health level definitions.
     */
    enum Level {
        /**
         * Ordered from healthy to dead.
         */
        HEALTH, SUB_HEALTH, DISEASE, DEATH
    }

    /**
     * Health details priority, to determine the order
     */
    enum Priority {
        /**
         * Ordered from least to most severe; the ordinal gives the sort order.
         */
        ATTENTION, DANGER, FATAL
    }

    /**
     * The subsystem type
     */
    enum Type {
        UNDEFINED,
        CLUSTER_MEMBER_MODULE,
        STATE_SERVICE_MODULE,
        BaseDBModule
    }

    /**
     * Overloaded the class hash function to ensure that the same detail item is only recorded once
     *
     * @return the hash value
     */
    int hashCode();

    /**
     * Overloaded the equals method to ensure that the same detail item is only recorded once
     *
     * @return  Whether or not the same detail
     */
    boolean equals(Object detail);

    /**
     * Implementations must override equals and hashCode together, so the same detail collapses to
     * one entry in hashed collections.
     */
    Type moduleType();

    String getDetail();

    Level getLevel();

    String getNode();

    Priority getPriority();
}
