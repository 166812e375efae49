/*
 * Lists two processing modes, CONTINUOUS_MINE and NON_CONTINUOUS_MINE, as data-free constants.
 */
package com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject;

public enum LogMinerProcessingType {

    CONTINUOUS_MINE,
    NON_CONTINUOUS_MINE

}
