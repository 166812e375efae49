/*
 * SAP ERP source whose connections are fetched from the shared DPConnectionPool under the saprfc
 * type. streamData pulls rows through the connection's row iterator and turns each row into a
 * record. All records are buffered in memory in a ListResultSet. Sampling wraps that same result
 * set, and column metadata asks the connection for its output fields.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPSapErpConnection;
import com.fr.dp.datasource.connection.bean.SapErpField;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.ListResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@DPScope("prototype")
@Datasource()
public class SAPErpDataSource extends AbstractNRdbmsDatasource {

    public SAPErpDataSource(String[] stepClasses, PluginType[] stepTypes) {
        super("saprfc", stepClasses, stepTypes);
    }

    @Override
    public DPSapErpConnection getConnection(String connectionName) {
        // The pooled connection is looked up by name under the saprfc type and cast to
        // DPSapErpConnection.
        return (DPSapErpConnection) DPConnectionPool.getNRdbmsConnection(connectionName, "saprfc");
    }

    @Override
    public String dsTypeName() {
        return "SAP ERP";
    }

    @Override
    public String dsCategory() {
        return "saprfc";
    }

    @Override
    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        return new SampleDataResultSet(this.streamData(conf), parseSample(conf));
    }

    @Override
    public List<DialectMetaColumn> getColumnMetaData(Map entityMap) {
        DPSapErpConnection connection = getConnection((String) entityMap.get("connName"));
        // Configuration.from wraps the whole entity map, and the connection derives the output
        // fields from those settings.
        return connection.getOutputFields(Configuration.from(entityMap));
    }

    @Override
    public DPResultSet<Column, Record> streamData(Map<String, Object> conf) {
        // Every row is collected into this list before anything is returned, so memory use grows
        // with the number of rows fetched.
        List<Record> datas = new ArrayList<>();
        DPSapErpConnection connection = this.getConnection((String) conf.get("connName"));
        // getData returns the row iterator and the output field list together. That one field list
        // drives both the conversion of each row and the columns of the result set.
        Pair<SapErpRowIterator, List<SapErpField>> result = connection.getData(Configuration.from(conf));

        SapErpRowIterator sapErpRowIterator = result.getLeft();
        List<SapErpField> outputFields = result.getRight();

        while (sapErpRowIterator.hasNext()) {
            Record record = new DefaultRecord();
            SapErpRow rfcRow = sapErpRowIterator.next();
            // The config.type setting, the raw row and the field list go to generateRow, which
            // produces the value list for this record.
            List<Object> rowData = connection.generateRow(Configuration.from(conf).getString("config.type"), rfcRow, outputFields);

            // The column list handed to wrapperRecord is built by converting each SapErpField with
            // sapFieldToDPColumnMeta, and this is done anew for every row.
            recordHandler.wrapperRecord(
                    record,
                    rowData,
                    outputFields.stream().map(SapErpField::sapFieldToDPColumnMeta).collect(Collectors.toList())
            );

            datas.add(record);
        }
        // The result columns use the same conversion. When the iterator yields no rows, datas is
        // empty but the columns still come from outputFields.
        List<DialectMetaColumn> columns = outputFields.stream().map(SapErpField::sapFieldToDPColumnMeta).collect(Collectors.toList());
        return new ListResultSet(datas, columns);
    }

}
