/*
 * Lists two resolver kinds, NON_RAC and RAC, as data-free constants.
 */
package com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject;

public enum LogMinerResolverType {

    NON_RAC,
    RAC

}
