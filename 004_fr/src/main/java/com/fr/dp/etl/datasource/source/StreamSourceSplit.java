/*
 * A unit of source work, identified only by its string id.
 */
package com.fr.dp.etl.datasource.source;

public interface StreamSourceSplit {

    String splitId();
}
