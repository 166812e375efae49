/*
 * Base for non-relational datasources. It reuses AbstractDatasource's step handling and looks
 * connections up in DPConnectionPool by connection name and this datasource's dsType. It hands out
 * the DPClient of that connection. It reports NOT_DB as its only support type and no schema, and
 * rejects paging queries and field mapping with UnsupportedOperationException.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPNRdbmsConnection;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.ds.handler.CommonNRdbmsRecordHandler;
import com.fr.dp.datasource.ds.handler.FieldMappingHandler;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;

import java.util.Map;

/**
 * 非关系型数据库基本实现
 */
public abstract class AbstractNRdbmsDatasource extends AbstractDatasource implements NRdbmsDatasource {

	/**
	 * Protected and non-final, so a subclass can swap in its own handler.
	 */
	protected NRdbmsRecordHandler recordHandler = new CommonNRdbmsRecordHandler();

	public AbstractNRdbmsDatasource(String dsName, String[] stepClasses, PluginType[] stepTypes) {
		super(dsName, stepClasses, stepTypes);
	}

	@Override
	public NRdbmsRecordHandler getRecordHandler() {
		return recordHandler;
	}

	protected DPNRdbmsConnection<?> getConnection(String connName) {
		return DPConnectionPool.getNRdbmsConnection(connName, dsType);
	}

	@Override
	public DPResultSet<Column, Record> pagingQuery(Map<String, Object> conf) {
		// 默认一个非关系型数据库不支持分页
		throw new UnsupportedOperationException();
	}

	@Override
	public DPClient getDPClient(String connName) {
		return getConnection(connName).getDPClient();
	}

	@Override
	protected DBSupportType[] getDBSupportTypes() {
		// Makes the support code the single NOT_DB bit; this runs during AbstractDatasource
		// construction.
		return new DBSupportType[]{DBSupportType.NOT_DB};
	}

	@Override
	public SchemaType getSchemaType() {
		return SchemaType.NONE;
	}

	@Override
	public FieldMappingHandler getFieldMappingHandler() {
		throw new UnsupportedOperationException();
	}
}
