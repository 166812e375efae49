/*
 * Supplies the datasource registered under the file key to the inherited record writer; the cast
 * fails if that entry is not non-relational.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.file.transfer.writer.AbstractFileWriteRecordWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.NRdbmsDatasource;

/** 服务器本地文件写 record writer
 *
 */

public class ServerLocalFileWriteRecordWriter extends AbstractFileWriteRecordWriter {

    @Override
    protected NRdbmsDatasource getDatasource() {
        return (NRdbmsDatasource) DatasourceType.INSTANCE
                .getDatasource("file");
    }
}
