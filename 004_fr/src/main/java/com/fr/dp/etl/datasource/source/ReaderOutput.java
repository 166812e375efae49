/*
 * Readers pass rows onward through emitData, one call per row.
 */
package com.fr.dp.etl.datasource.source;

/**
 *
 * 数据出口，用于向外发射数据
 */
public interface ReaderOutput<RowData> {


    void emitData(RowData rowData);


}
