/*
 * Provides a MongoDB source that reads documents through MongoResultSet and a MongoRecordHandler.
 * The conf map carries the column list under "columns". streamData passes -1 as the limit, while
 * streamSample limits by the parsed samples and wraps the result in a SampleDataResultSet. Column
 * metadata is either reused from conf or found again by a sampling read.
 */
package com.fr.dp.datasource.ds;

import com.fr.cert.token.lang.Collections;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.client.DPMongoClient;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.handler.MongoRecordHandler;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.MongoResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.sample.Sample;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@DPBean
@DPScope("prototype")
@Datasource
public class MongoDBDataSource extends AbstractNRdbmsDatasource {

    public MongoDBDataSource(String[] jdbcPluginClasses, PluginType[] jdbcPluginTypes) {
        super("mongodb", jdbcPluginClasses, jdbcPluginTypes);
        // The record handler is set to a MongoRecordHandler at construction, before any read runs.
        recordHandler=new MongoRecordHandler();
    }

    @Override
    public String dsTypeName() {
        return "MongoDB";
    }

    @Override
    public String dsCategory() {
        return "mongodb";
    }

    @Override
    public DPResultSet<Column, Record> streamData(Map<String, Object> conf) {
        try {
            // The column list is taken from conf without a check, and -1 is passed where
            // streamSample passes the sample size.
            List<DialectMetaColumn> finalColumns = (List<DialectMetaColumn>) conf.get("columns");
            return new MongoResultSet(conf, getRecordHandler(), finalColumns, -1);
        } catch (Exception e) {
            // Any failure while building the result set is wrapped with MONGO_GET_COLUMN_ERROR.
            throw FineDPException.asException(DatasourceErrorCode.MONGO_GET_COLUMN_ERROR, e);
        }
    }

    @Override
    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        List<Sample> samples = parseSample(conf);
        // The limit is worked out from the samples, and the same samples are handed to
        // SampleDataResultSet below.
        int sampleSize = parseLimit(samples);
        try {
            List<DialectMetaColumn> finalColumns = (List<DialectMetaColumn>) conf.get("columns");

            MongoResultSet resultSet = new MongoResultSet(conf, getRecordHandler(), finalColumns, sampleSize);
            return (DPResultSet) new SampleDataResultSet(resultSet, samples);
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.MONGO_GET_COLUMN_ERROR, e);
        }
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        // Unlike LogDBDataSource, which allows only SELECT, this source also lists NOT_DB and the
        // write and DDL operations.
        return new DBSupportType[]{DBSupportType.NOT_DB, DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.UPDATE,
                DBSupportType.DELETE, DBSupportType.TRUNCATE, DBSupportType.CREATE};
    }

    @Override
    public DPMongoClient getDPClient(String connName){
        // Narrows the base client to DPMongoClient. A client of any other type fails with a
        // ClassCastException.
        return (DPMongoClient) super.getDPClient(connName);
    }

    public List<DialectMetaColumn> getColumnMetaData(Map conf) {
        // Stored columns are reused only when "initial" is false or absent and the list is not
        // empty. For example, initial=true or an empty columns list forces refreshColumnMetaData.
        Object metaData = conf.get("columns");
        //条件配置发生变化，列 重新获取
        if (Boolean.FALSE == (boolean)conf.getOrDefault("initial", false) && !Collections.isEmpty((Collection) metaData)){
            return (List<DialectMetaColumn>) metaData;
        }else {
            return refreshColumnMetaData(conf);
        }
    }

    public List<DialectMetaColumn> refreshColumnMetaData(Map<String, Object> conf) {
        List<Sample> samples = parseSample(conf);
        int sampleSize = parseLimit(samples);
        // The read starts with an empty column list and the sample limit, so its result set works
        // out the columns itself. Try-with-resources closes it after getMetaColumns returns, and
        // any failure becomes GET_COLUMN_ERROR.
        try (MongoResultSet mongoResultSet = new MongoResultSet(conf, getRecordHandler(), new ArrayList<>(), sampleSize)) {
            return mongoResultSet.getMetaColumns();
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.GET_COLUMN_ERROR, e);
        }
    }
}
