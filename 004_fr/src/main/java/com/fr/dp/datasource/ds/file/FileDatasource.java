package com.fr.dp.datasource.ds.file;

import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.constant.CategoryConstants;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.AbstractNRdbmsDatasource;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.exception.FineDPException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Base of the datasources that read and write whole files (server local directory, FTP/SFTP,
 * file plugins). Data is read through the connection's file client; the rows and columns come
 * from the files the conf points at.
 */
public abstract class FileDatasource extends AbstractNRdbmsDatasource {

    public FileDatasource(String dsType, String[] stepClasses, PluginType[] stepTypes) {
        super(dsType, stepClasses, stepTypes);
    }

    @Override
    public String dsCategory() {
        return CategoryConstants.FILE;
    }

    /**
     * The returned result set owns the client: closing the result set closes the client.
     * Columns given under "columns" are used as the column metadata of the files.
     */
    @Override
    @SuppressWarnings("unchecked")
    public DPResultSet<Column, Record> streamData(Map<String, Object> conf) {
        String connName = (String) conf.get("connName");
        List<DialectMetaColumn> columns = (List<DialectMetaColumn>) conf.get("columns");
        DPClient client = getDPClient(connName);
        return client.query(conf, getRecordHandler(), columns);
    }

    @Override
    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        return new SampleDataResultSet(streamData(conf), parseSample(conf));
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<DialectMetaColumn> getColumnMetaData(Map conf) {
        try (DPResultSet<Column, Record> dpResultSet = streamData(conf)) {
            return dpResultSet.getMetaColumns();
        } catch (IOException e) {
            throw FineDPException.asException(DatasourceErrorCode.GET_COLUMN_ERROR, e);
        }
    }
}
