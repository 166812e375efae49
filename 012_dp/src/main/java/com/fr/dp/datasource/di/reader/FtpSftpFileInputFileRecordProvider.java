/*
 * Supplies the file-input record provider with the datasource registered under the ftp key, cast
 * to the non-relational datasource type; reading and writing of records stay in the parent
 * provider.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.di.file.transfer.reader.AbstractFileInputFileRecordProvider;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.integration.common.spi.file.transfer.FileRecordWriter;

public class FtpSftpFileInputFileRecordProvider extends AbstractFileInputFileRecordProvider {

    public FtpSftpFileInputFileRecordProvider(FileRecordWriter writer) {
        super(writer);
    }

    protected NRdbmsDatasource getDatasource() {
        return (NRdbmsDatasource) DatasourceType.INSTANCE.getDatasource("ftp");
    }
}
