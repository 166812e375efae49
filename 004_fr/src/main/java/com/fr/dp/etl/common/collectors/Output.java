/*
 * Marker subtype of Collector that the outputs in this package implement.
 */
package com.fr.dp.etl.common.collectors;

public interface Output<RowData> extends Collector<RowData>{
}
