/*
 * Gives the base file record provider the datasource registered as "file" and passes the supplied
 * FileRecordWriter to the superclass; all reading behaviour comes from
 * AbstractFileInputFileRecordProvider.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.di.file.transfer.reader.AbstractFileInputFileRecordProvider;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.integration.common.spi.file.transfer.FileRecordWriter;

public class ServerLocalFileInputFileRecordProvider extends AbstractFileInputFileRecordProvider{


    public ServerLocalFileInputFileRecordProvider(FileRecordWriter writer) {
        super(writer);
    }

    @Override
    protected NRdbmsDatasource getDatasource() {
        // The cast fails if the "file" registry entry is not an NRdbmsDatasource.
        return (NRdbmsDatasource) DatasourceType.INSTANCE.getDatasource("file");
    }
}
