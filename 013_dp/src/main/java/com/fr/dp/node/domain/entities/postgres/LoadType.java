/*
 * The three load modes that write nodes switch on to pick a writer.
 */
package com.fr.dp.node.domain.entities.postgres;

public enum LoadType {
    JDBC,
    COPY,
    PARALLEL_LOAD
}
