/*
 * Lists the six distribution policies a DistributeConfig can carry.
 */
package com.fr.dp.datasource.dialect.gp.distribute;

public enum DistributePolicy {
    HASH,
    RANDOMLY,
    REPLICATED,
    ROUNDROBIN,
    REPLICATION,
    MODULO
    ;
}
