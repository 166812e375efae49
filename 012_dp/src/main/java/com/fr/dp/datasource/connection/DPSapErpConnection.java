/*
 * Connects to an SAP ERP system through a JCo client created once in the constructor, and reads
 * data in one of three modes: calling an RFC function, reading a transparent table, or running a
 * general extract. Most methods pass straight through to that client. The two Configuration-based
 * methods read the mode from the "type" key of the nested "config" section, then choose which
 * client call and which field list to use. In the table and general modes, the field list passed
 * to the client comes from the reading function's DATA output, while the fields reported back are
 * the table's own columns. getDPClient returns null, so data flows through getData and generateRow
 * instead.
 */
package com.fr.dp.datasource.connection;

import com.fr.cert.token.lang.Collections;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.NRdbmsConnection;
import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.connection.bean.SapErpField;
import com.fr.dp.datasource.connection.bean.SapErpFunction;
import com.fr.dp.datasource.connection.bean.SapErpFunctionBean;
import com.fr.dp.datasource.ds.JCoConnector;
import com.fr.dp.datasource.ds.SapErpRow;
import com.fr.dp.datasource.ds.SapErpRowIterator;
import com.fr.dp.datasource.ds.jco3.JCOConnectorV3;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.util.SapErpUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

@DPBean
@DPScope("prototype")
@NRdbmsConnection(dsType = "saprfc")
public class DPSapErpConnection extends AbstractNRdbmsConnection<SapRfcConnectionConf> {

    /**
     * Created in the constructor and shared by every call on this instance. It is final, so a
     * changed configuration needs a new connection object.
     */
    private final JCoConnector client;

    public DPSapErpConnection(SapRfcConnectionConf connection) {
        super(connection);
        this.client = initClient(connection);
    }

    /**
     * Properties inherits Hashtable's rejection of null values, so every getter used here must
     * return non-null or construction fails with NullPointerException. The password is held
     * encrypted in the configuration and is decrypted before being set.
     */
    public JCoConnector initClient(SapRfcConnectionConf conf) {
        Properties connectProperties = new Properties();
        connectProperties.setProperty("jco.client.ashost", conf.getHostname());
        connectProperties.setProperty("jco.client.sysnr", conf.getSystemNumber());
        connectProperties.setProperty("jco.client.client", conf.getClientNumber());
        connectProperties.setProperty("jco.client.user", conf.getUsername());
        connectProperties.setProperty("jco.client.passwd", EncryptUtil.decrypt(conf.getPassword(), "symmetric"));
        connectProperties.setProperty("jco.client.lang", conf.getLangCode());
        connectProperties.setProperty("jco.destination.pool_capacity", conf.getPoolCapacity());
        connectProperties.setProperty("jco.destination.peak_limit", conf.getPeakLimit());
        connectProperties.setProperty("jco.client.saprouter", conf.getRoute());
        return JCOConnectorV3.create(connectProperties);
    }

    public void testConnection() {
        client.testConnection();
    }

    public List<SapErpFunction> searchFunctions(String keyword) {
        return client.searchFunctions(keyword);
    }

    /**
     * The input and output signatures are fetched with separate client calls for the same function
     * name.
     */
    public SapErpFunctionBean getFunctionSignatureBean(String functionName) {
        SapErpFunctionBean sapErpFunctionBean = new SapErpFunctionBean();
        sapErpFunctionBean.setSapInputParams(getInputFields(functionName));
        sapErpFunctionBean.setSapOutputParamsMap(getOutputFields(functionName));
        return sapErpFunctionBean;
    }

    public List<SapErpField> getInputFields(String functionName) {
        return client.getInputParams(functionName);
    }

    public Map<String, List<SapErpField>> getOutputFields(String functionName) {
        List<String> outputTables = client.getOutPutTables(new SapErpFunction(functionName));
        // The LinkedHashMap keeps the output tables in the order the client returns them, with the
        // export parameters added last.
        Map<String, List<SapErpField>> resultOutMap = new LinkedHashMap<>();
        for (String outputTable : outputTables) {
            resultOutMap.put(outputTable, client.getOutputParams(functionName,outputTable));
        }
        List<SapErpField> exportParams = client.getExportParams(functionName);
        // Export parameters are added under a localised label rather than a table name, and only
        // when the list is not empty. A function with no export parameters therefore yields only
        // its tables.
        if (!Collections.isEmpty(exportParams)) {
            resultOutMap.put(I18nUtil.getLocText("Dec-Plugin_Prep_Sap_Rfc_Read_Output_Param"),exportParams);
        }
        return resultOutMap;
    }

    /**
     * Unlike getData, this only resolves column metadata. RFC reads the saved output fields, TABLE
     * and GENERAL ask the client for column names, and any other mode gives an empty list.
     */
    public List<DialectMetaColumn> getOutputFields(Configuration conf) {
        Configuration sapConf = conf.getConfiguration("config");
        String mode = sapConf.getString("type");
        List<SapErpField> outputFields;
        if ("RFC".equals(mode)) {
            outputFields = splitFieldFromConf(sapConf, "sapOutputParams");
        } else if ("TABLE".equals(mode)) {
            String tableName = sapConf.getString("tableName");
            String[] columns = client.getTransparentTableColumnNames(tableName);
            outputFields = Arrays.stream(columns)
                    .map(SapErpField::ofOutputField)
                    .collect(Collectors.toList());
        } else if ("GENERAL".equals(mode)) {
            String[] columns = client.getExtractTableColumnNames(SapErpUtil.split((String) sapConf.get("selectClause")));
            outputFields = Arrays.stream(columns)
                    .map(SapErpField::ofOutputField)
                    .collect(Collectors.toList());
        } else {
            outputFields = new ArrayList<>();
        }
        return outputFields.stream().map(SapErpField::sapFieldToDPColumnMeta).collect(Collectors.toList());
    }

    /**
     * Returns the row iterator paired with the fields that describe each row. For an unknown mode
     * both are null, so callers must check the pair before use.
     */
    public Pair<SapErpRowIterator, List<SapErpField>> getData(Configuration conf) {
        Configuration sapConf = conf.getConfiguration("config");
        String mode = sapConf.getString("type");
        List<SapErpField> outputFields;
        SapErpRowIterator sapErpRowIterator;
        if ("RFC".equals(mode)) {
            String functionName = sapConf.getString("sapFunctionName");
            List<SapErpField> inputFields = splitFieldFromConf(sapConf, "sapInputParams");
            outputFields = splitFieldFromConf(sapConf, "sapOutputParams");
            sapErpRowIterator = executeFunction(new SapErpFunction(functionName), inputFields, outputFields);
        } else if ("TABLE".equals(mode)) {
            // fetch the RFC_READ_TABLE output fields
            outputFields = getOutputFields("RFC_READ_TABLE").get("DATA");
            // get table metadata
            String tableName = sapConf.getString("tableName");
            // Column names are fetched before the read so they can replace outputFields
            // afterwards. The read itself still receives the RFC_READ_TABLE DATA fields.
            String[] columns = client.getTransparentTableColumnNames(tableName);
            // query the output
            sapErpRowIterator = getTransparentTable(tableName, SapErpUtil.splitWhere((String) sapConf.get("filterClause")), outputFields);
            // the returned fields are the table's own columns
            outputFields = Arrays.stream(columns)
                    .map(SapErpField::ofOutputField)
                    .collect(Collectors.toList());
        } else if ("GENERAL".equals(mode)) {
            // fetch the EXTRACT_TABLE_DATA output fields
            outputFields = getOutputFields("EXTRACT_TABLE_DATA").get("DATA");
            // get table metadata
            String[] selectClause = SapErpUtil.split((String) sapConf.get("selectClause"));
            // selectClause is split again here from the same input, giving the same parts as the
            // array above.
            String[] columns = client.getExtractTableColumnNames(SapErpUtil.split((String) sapConf.get("selectClause")));
            // The extract call receives the EXTRACT_TABLE_DATA DATA fields. outputFields is
            // replaced by the resolved columns only afterwards, so swapping these steps would pass
            // column fields to the extract call.
            sapErpRowIterator = extractTableData(selectClause,
                    SapErpUtil.splitFrom((String) sapConf.get("fromClause")),
                    SapErpUtil.splitWhere((String) sapConf.get("whereClause")),
                    outputFields);
            outputFields = Arrays.stream(columns)
                    .map(SapErpField::ofOutputField)
                    .collect(Collectors.toList());
        } else {
            sapErpRowIterator = null;
            outputFields = null;
        }
        return Pair.of(sapErpRowIterator, outputFields);
    }

    public SapErpRowIterator executeFunction(SapErpFunction function, List<SapErpField> input, List<SapErpField> output) {
        return client.executeFunction(function, input, output);
    }

    public SapErpRowIterator getTransparentTable(String tableName, String[] whereClause, List<SapErpField> outputFields) {
        return client.getTransparentTable(tableName, whereClause, outputFields);
    }

    public SapErpRowIterator extractTableData(String[] selectClause, String[] fromClause, String[] whereClause, List<SapErpField> outputFields) {
        return client.extractTableData(selectClause, fromClause, whereClause, outputFields);
    }

    public boolean isTableAvailable(String tableName) {
        return client.isTableAvailable(tableName);
    }

    private List<SapErpField> splitFieldFromConf(Configuration configuration, String path) {
        List<SapErpField> result = new ArrayList<>();
        // The path holds a JSON array string and defaults to "[]", so a missing key gives an empty
        // list. Each element is serialised back to JSON and parsed into a SapErpField.
        for (Object fo : JsonUtil.parseToList(configuration.getString(path, "[]"))) {
            result.add(JsonUtil.parseToObject(JsonUtil.toJsonString(fo), SapErpField.class));
        }
        return result;
    }

    /**
     * SAP ERP Client getData 返回数据自定义接口, SAP ERP不沿用DPClient接口
     * @return 返回null
     */
    @Override
    public DPClient getDPClient() {
        return null;
    }

    public List<Object> generateRow(String mode, SapErpRow row, List<SapErpField> outputFields) {
        return client.generateRow(mode, row, outputFields);
    }

}
