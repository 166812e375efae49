/*
 * Supplies the "ftp" datasource to the shared file-transfer record writer. All of the writing
 * logic is inherited from AbstractFileWriteRecordWriter.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.file.transfer.writer.AbstractFileWriteRecordWriter;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.NRdbmsDatasource;

public class FtpSftpFileWriteRecordWriter extends AbstractFileWriteRecordWriter {
    @Override
    protected NRdbmsDatasource getDatasource() {
        return (NRdbmsDatasource) DatasourceType.INSTANCE.getDatasource("ftp");
    }
}
