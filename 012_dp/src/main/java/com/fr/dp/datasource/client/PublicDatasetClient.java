/*
 * Client for the pubdb template that meets the DPClient contract without supporting reads. Each
 * query and limitQuery overload throws UnsupportedOperationException, so queries must not be
 * routed through this client.
 */
package com.fr.dp.datasource.client;

import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;

import java.util.List;
import java.util.Map;

/**
 * pubdb 模版客户端
 */
public class PublicDatasetClient implements DPClient{


    public DPResultSet<Column, Record> query(Map<String, Object> conf, NRdbmsRecordHandler recordHandler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DPResultSet<Column, Record> query(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, List<DialectMetaColumn> metaColumns) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, int limit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, List<DialectMetaColumn> metaColumns, int limit) {
        throw new UnsupportedOperationException();
    }
}
