/*
 * Connects to an SAP system through JCo 3 for searching remote functions, describing their
 * parameters, running them and reading table data. create derives a destination name from host,
 * system number, client and user, hands the properties to FDLDestinationDataProvider, then init
 * resolves the shared JCoDestination by that name. Each operation gets a JCoFunction through
 * getFunction, fills its imports (setInput, populateTable or setClauses), executes it, and wraps
 * either a table parameter or the export list in a row iterator chosen by getOutputCursor.
 * generateRow then turns iterator rows into value lists, splitting '^'-delimited strings for table
 * reads. getFunction may replace the shared destination when its repository cannot be reached.
 */
package com.fr.dp.datasource.ds.jco3;

import com.fr.dp.datasource.connection.bean.SapErpField;
import com.fr.dp.datasource.connection.bean.SapErpFunction;
import com.fr.dp.datasource.ds.JCoConnector;
import com.fr.dp.datasource.ds.SapErpRow;
import com.fr.dp.datasource.ds.SapErpRowIterator;
import com.fr.dp.datasource.ds.SapErpTableRowIterator;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoListMetaData;
import com.sap.conn.jco.JCoMetaData;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;
import com.sap.conn.jco.rt.AbstractMetaData;
import com.sap.conn.jco.rt.DefaultListMetaData;
import com.sap.conn.jco.rt.DefaultParameterList;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

public class JCOConnectorV3 implements JCoConnector {
    /**
     * Marker for "no output table"; getOutputParams treats it like an empty name and falls back to
     * export parameters.
     */
    public static final String NONE_TABLE = "...";
    /**
     * Compared with the JCo type code of a NUM import in setInput; only when both the type name is
     * NUM and the code equals this value is the text converted to BigInteger.
     */
    private static final int TYPE_NUM = 6;
    /**
     * Maps JCo type names from getTypeAsString to the type label stored as typeFDL. Every lookup
     * site writes "INVALID" for names not listed here, so a new SAP type must be added here to be
     * usable.
     */
    private static final Map<String, String> TYPE_MAP = new HashMap<String, String>() {
        {
            put("CHAR", "String");
            put("BYTE", "byte[]");
            put("INT", "Integer");
            put("INT1", "Integer");
            put("INT2", "Integer");
            put("FLOAT", "Double");
            put("BCD", "BigDecimal");
            put("DATE", "Date");
            put("NUM", "String");
            put("STRING", "String");
            put("XSTRING", "byte[]");
            put("DECF16", "Double");
            put("DECF34", "Double");
            put("TIME", "Date");
            put("JSONSTRING", "JSONString");
            put("STRUCTURE", "JSONString");
            put("TABLE", "JSONString");
        }
    };

    static {
        // Runs once when the class loads, before any create call, because init looks the
        // destination up by name right after adding its properties to this provider.
        Environment.registerDestinationDataProvider(new FDLDestinationDataProvider());
    }

    /**
     * The connector is only returned after init has resolved the destination; a failure there
     * surfaces as a FineDPException and no instance is returned.
     */
    public static JCOConnectorV3 create(Properties properties) {
        String destinationName = createDestinationName(properties);
        JCOConnectorV3 jcoConnectorV3 = new JCOConnectorV3(destinationName, properties);
        jcoConnectorV3.init();
        return jcoConnectorV3;
    }

    /**
     * Concatenates the four values without separators, with absent keys as empty text; e.g. host
     * "h", system "00", client "100", user "U" gives "h00100U". Equal values for all four always
     * give the same name.
     */
    private static String createDestinationName(Properties properties) {
        return properties.getProperty(DestinationDataProvider.JCO_ASHOST, "") +
                properties.getProperty(DestinationDataProvider.JCO_SYSNR, "") +
                properties.getProperty(DestinationDataProvider.JCO_CLIENT, "") +
                properties.getProperty(DestinationDataProvider.JCO_USER, "");
    }

    /**
     * Kept for the lifetime of the connector and registered under destName by init.
     */
    private final Properties destinationProperties;
    private final String destName;
    /**
     * Null until init runs; getFunction may later swap it for a freshly fetched destination of the
     * same name.
     */
    private JCoDestination jCoDestination;


    private JCOConnectorV3(String destinationName, Properties properties) {
        this.destName = destinationName;
        this.destinationProperties = properties;
    }


    @Override
    public void init() {
        // Must precede getDestination so the lookup by destName finds these properties.
        FDLDestinationDataProvider.addDestProperties(destName, destinationProperties);

        try {
            jCoDestination = JCoDestinationManager.getDestination(destName);
        } catch (JCoException e) {
            // Only a fixed message is passed on; the JCoException itself is dropped.
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_CREATE_ERROR_CODE, "create sap destination failed...");
        }
    }

    /**
     * Looks up function metadata, retrying the destination once if its repository cannot be
     * obtained. Any failure, including an unknown name, is logged and rethrown as
     * SAP_GET_FUNCTION_ERROR.
     */
    private JCoFunction getFunction(String functionName) {
        JCoRepository repository = null;
        try {
            // check current destination can reach the sap server
            try {
                // A failure here is taken as a lost connection; the catch fetches the destination
                // again by name and retries once, and a second failure falls through to the outer
                // catch.
                repository = jCoDestination.getRepository();
            } catch (Exception e) {
                // current destination is disconnected, then create a new one
                jCoDestination = JCoDestinationManager.getDestination(destName);
                repository = jCoDestination.getRepository();
            }

            JCoFunction function = repository.getFunction(functionName);
            // An unknown function name gives null rather than an exception; the exception thrown
            // here is caught below, logged and wrapped again with the same code.
            if (function == null) {
                throw FineDPException.asException(DBErrorCode.SAP_GET_FUNCTION_ERROR);
            }
            return function;
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.SAP_GET_FUNCTION_ERROR, e);
        } finally {
            // Clears the repository after every lookup, whether it succeeded or failed; repository
            // stays null when both attempts to obtain it failed.
            if (repository != null) {
                repository.clear();
            }
        }
    }

    /**
     * Runs against whatever destination jCoDestination holds now, which getFunction may just have
     * replaced.
     */
    private void executeFunction(JCoFunction function) {
        try {
            function.execute(jCoDestination);
        } catch (JCoException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.SAP_FUNCTION_EXECUTE_ERROR, e);
        }
    }

    @Override
    public List<SapErpFunction> searchFunctions(String keyword) {
        List<SapErpFunction> csf = new ArrayList<>();
        JCoFunction searchFunction = getFunction("RFC_FUNCTION_SEARCH");

        JCoParameterList parameterList = searchFunction.getImportParameterList();
        // Wraps the keyword in wildcards, so "MAT" searches "*MAT*"; a null keyword becomes the
        // literal text "*null*".
        parameterList.setValue("FUNCNAME", "*" + keyword + "*");

        executeFunction(searchFunction);

        // One row per matching function; the cursor is moved with setRow before each read because
        // getString reads the current row.
        JCoTable resultTable = searchFunction.getTableParameterList().getTable("FUNCTIONS");
        for (int i = 0; i < resultTable.getNumRows(); i++) {
            resultTable.setRow(i);
            csf.add(new SapErpFunction(
                    resultTable.getString("FUNCNAME"),
                    resultTable.getString("GROUPNAME"),
                    resultTable.getString("APPL"),
                    resultTable.getString("STEXT")));
        }
        return csf;
    }

    @Override
    public List<SapErpField> getInputParams(String functionName) {
        List<SapErpField> sapInputs = new ArrayList<>();
        JCoFunction func = getFunction(functionName);
        //单参数
        DefaultParameterList input = (DefaultParameterList) func.getImportParameterList();
        //参数表
        JCoParameterList tables = func.getTableParameterList();
        //获得表参数字段
        if (tables != null) {
            JCoListMetaData tableMeta = tables.getListMetaData();
            int tableFieldCount = tableMeta.getFieldCount();
            for (int i = 0; i < tableFieldCount; i++) {
                String name = tableMeta.getName(i);
                String type = tableMeta.getTypeAsString(i);
                // The table name equals the parameter name; setInput uses type "input_table" plus
                // this name to route the value into the table parameter list.
                SapErpField field = SapErpField.ofMeta(name, "input_table");
                field.setTypeSap(type);
                field.setTypeFDL("JSONString");
                field.setTableName(name);
                field.setDefaultValue(getDefaultValue("JSONString", tableMeta.getDefault(i)));
                sapInputs.add(field);
            }
        }
        if (input != null) {
            //获得单参数字段
            int fieldCount = input.getFieldCount();
            for (int i = 0; i < fieldCount; i++) {
                AbstractMetaData metaData = input.getMetaData();

                String name = metaData.getName(i);
                String type = metaData.getTypeAsString(i);
                DefaultListMetaData listMetaData = input.getListMetaData();

                SapErpField field;
                // Structure imports keep their own name as table name and get "JSONString" from
                // TYPE_MAP, so setInput expects a JSON object for them.
                if (type.equalsIgnoreCase("STRUCTURE")) {
                    field = SapErpField.ofMeta(name, "input_structure");
                    field.setTableName(name);
                } else {
                    field = SapErpField.ofMeta(name, "input_single");
                }
                String t = TYPE_MAP.get(type);

                field.setTypeFDL(t == null ? "INVALID" : t);
                field.setTypeSap(type);
                // Defaults are normalised after typeFDL is set, since only String and JSONString
                // turn a missing default into "".
                field.setDefaultValue(getDefaultValue(field.getTypeFDL(), listMetaData.getDefault(i)));
                sapInputs.add(field);
            }
        }
        return sapInputs;
    }

    @Override
    public List<SapErpField> getOutputParams(String functionName, String outputTable) {
        // A non-empty, non-marker name selects the columns of that table parameter; otherwise
        // export parameters are described.
        if (StringUtils.isNotEmpty(outputTable) && !StringUtils.equals(outputTable, NONE_TABLE)) {
            // 指定输出 table
            return getTableOutput(functionName, outputTable);
        }
        return getExportParams(functionName);
    }

    @Override
    public List<SapErpField> getExportParams(String functionName) {
        List<SapErpField> exportParams = new ArrayList<>();
        JCoFunction func = getFunction(functionName);
        JCoParameterList exports = func.getExportParameterList();
        if (exports != null) {
            int fieldCount = exports.getFieldCount();
            for (int i = 0; i < fieldCount; i++) {
                JCoMetaData metaData = exports.getMetaData();
                String type = metaData.getTypeAsString(i);
                // Each component becomes an "export_structure" field whose table name is the
                // structure's name, as done by expandStructureParam.
                if (type.equalsIgnoreCase("STRUCTURE")) {
                    // expand output structure
                    expandStructureParam(
                            exports.getStructure(i),
                            metaData.getName(i),
                            exportParams
                    );
                } else {
                    SapErpField field = SapErpField.ofMeta(metaData.getName(i), "export");
                    field.setTypeSap(type);
                    String t = TYPE_MAP.get(type);
                    field.setTypeFDL(t == null ? "INVALID" : t);
                    exportParams.add(field);
                }
            }
        }
        return exportParams;
    }

    /**
     * 输出为结构时，需要把结构里面的字段列展开
     */
    private void expandStructureParam(JCoStructure structure, String structureName, List<SapErpField> exportParams) {
        // Components keep metadata order; none is nested further, even if a component is itself a
        // structure.
        JCoMetaData metaData = structure.getMetaData();
        for (int i = 0; i < metaData.getFieldCount(); i++) {
            String type = metaData.getTypeAsString(i);
            SapErpField field = SapErpField.ofMeta(metaData.getName(i), "export_structure");
            field.setTableName(structureName);
            field.setTypeSap(type);
            String t = TYPE_MAP.get(type);
            field.setTypeFDL(t == null ? "INVALID" : t);
            exportParams.add(field);
        }
    }


    private List<SapErpField> getTableOutput(String functionName, String outputTable) {
        // Every column becomes an "export_table" field carrying outputTable as its table name,
        // which is what getOutputCursor later uses to read that table after execution.
        List<SapErpField> outputs = new ArrayList<>();
        JCoFunction func = getFunction(functionName);
        //参数表
        JCoParameterList tables = func.getTableParameterList();
        JCoTable chosenTable = tables.getTable(outputTable);
        //获得表字段
        int fieldCount = chosenTable.getFieldCount();
        JCoMetaData metaData = chosenTable.getMetaData();
        for (int i = 0; i < fieldCount; i++) {
            String name = metaData.getName(i);
            String type = metaData.getTypeAsString(i);
            SapErpField sapOutput = SapErpField.ofMeta(name, "export_table");
            sapOutput.setTypeSap(type);
            sapOutput.setTableName(outputTable);
            String t = TYPE_MAP.get(type);
            sapOutput.setTypeFDL(t == null ? "INVALID" : t);
            outputs.add(sapOutput);
        }
        return outputs;
    }

    @Override
    public SapErpRowIterator executeFunction(SapErpFunction function,
                                             List<SapErpField> input,
                                             List<SapErpField> output) {
        JCoFunction f = getFunction(function.getName());
        setInput(f, input);
        executeFunction(f);
        return getOutputCursor(f, output);
    }


    /**
     * 使用 RFC_READ_TABLE 读取透明表数据
     */
    @Override
    public SapErpRowIterator getTransparentTable(String tableName, String[] whereClause, List<SapErpField> outputFields) {
        JCoFunction f = getFunction("RFC_READ_TABLE");
        String[] names = getTransparentTableColumnNames(tableName);

        JCoParameterList importParameterList = f.getImportParameterList();
        importParameterList.setValue("QUERY_TABLE", tableName);
        // A very large row limit so the read is not cut short by a small default.
        importParameterList.setValue("ROWCOUNT", "100000000");
        // Must match the separator parseRow splits on.
        importParameterList.setValue("DELIMITER", "^");
        JCoParameterList tableParameterList = f.getTableParameterList();
        JCoTable options = tableParameterList.getTable("OPTIONS");
        JCoTable fields = tableParameterList.getTable("FIELDS");
        JCoTable data = tableParameterList.getTable("DATA");

        // Passing the column names as the select list fills FIELDS and clears DATA before
        // execution.
        setClauses(options, fields, data, whereClause, names);
        executeFunction(f);
        return getOutputCursor(f, outputFields);
    }

    /**
     * 使用[EXTRACT_TABLE_DATA]接口取数
     */
    @Override
    public SapErpRowIterator extractTableData(String[] selectClause,
                                              String[] fromClause,
                                              String[] whereClause,
                                              List<SapErpField> outputFields) {
        // FROMCLAUSE and FIELDS are always filled, so both arrays need at least one element,
        // because populateTable writes values[0] unconditionally.
        JCoFunction f = getFunction("EXTRACT_TABLE_DATA");
        JCoParameterList tableParameterList = f.getTableParameterList();
        populateTable(tableParameterList, "FROMCLAUSE", fromClause);
        populateTable(tableParameterList, "FIELDS", selectClause);
        // where clause is optional
        if (whereClause != null && whereClause.length > 0) {
            populateTable(tableParameterList, "WHERECLAUSE", whereClause);
        }
        executeFunction(f);
        return getOutputCursor(f, outputFields);
    }

    @Override
    public List<String> getOutPutTables(SapErpFunction function) {
        JCoFunction f = getFunction(function.getName());
        JCoParameterList tables = f.getTableParameterList();
        List<String> result = new ArrayList<>();
        //获得表参数字段
        if (tables != null) {
            int fieldCount = tables.getFieldCount();
            for (int i = 0; i < fieldCount; i++) {
                JCoMetaData metaData = tables.getMetaData();
                String name = metaData.getName(i);
                result.add(name);
            }
        }
        return result;
    }

    @Override
    public boolean isTableAvailable(String tableName) {
        // Only setInput and execution are inside the try; a failure to look up the checking
        // function itself still propagates.
        JCoFunction f = getFunction("RPY_EXISTENCE_CHECK_TABL");
        try {
            SapErpField input = new SapErpField();
            input.setName("NAME");
            // An empty table name makes setInput treat NAME as a plain import parameter.
            input.setTableName("");
            input.setValue(tableName);
            setInput(f, Collections.singletonList(input));
            executeFunction(f);
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    @Override
    public void testConnection() {
        try {
            // Uses the destination resolved by init or last replaced by getFunction; only the
            // exception message is passed on.
            jCoDestination.ping();
        } catch (JCoException e) {
            throw FineDPException.asException(DBErrorCode.SAP_PING_ERROR, e.getMessage());
        }
    }

    private SapErpRowIterator getOutputCursor(JCoFunction f, Collection<SapErpField> outputFields) {
        // the first export_table field decides which table parameter is read
        String outputTabName = null;
        // Fields of type "export" or "export_structure" never match here, so outputs made only of
        // those are read from the export list.
        for (SapErpField field : outputFields) {
            if (com.fr.dp.util.StringUtils.isNotEmpty(field.getTableName()) &&
                    field.getType().equalsIgnoreCase("export_table")) {
                outputTabName = field.getTableName();
                break;
            }
        }

        if (outputTabName != null) {
            JCoParameterList exportParameterList = f.getTableParameterList();
            JCoTable t = exportParameterList.getTable(outputTabName);
            return new SapErpTableRowIterator(t, outputFields);
        } else {
            JCoParameterList exportParameterList = f.getExportParameterList();
            return new SapErpRowIterator(exportParameterList, outputFields);
        }
    }

    private void setInput(JCoFunction f, List<SapErpField> inputFields) {
        for (SapErpField param : inputFields) {
            String inputTabName = null;
            if (com.fr.dp.util.StringUtils.isNotEmpty(param.getTableName()) &&
                    "input_table".equalsIgnoreCase(param.getType())) {
                inputTabName = param.getTableName();
            }
            // An explicit value wins over the default; when both are null, paramValue stays null
            // and valueString becomes "".
            Object paramValue = param.getValue() == null ? param.getDefaultValue() : param.getValue();
            String valueString = paramValue == null ? "" : String.valueOf(paramValue);
            // Table-typed inputs from getInputParams take this branch and are filled from a JSON
            // array.
            if (inputTabName != null) {
                setTableInputParams(f, inputTabName, valueString);
            } else {
                JCoParameterList importParameterList = f.getImportParameterList();
                String classNameOfValue = importParameterList.getClassNameOfValue(param.getName());
                // A structure import expects a JSON object; an empty value skips the parameter
                // entirely, leaving its current content.
                if (ComparatorUtils.equals(classNameOfValue, "com.sap.conn.jco.JCoStructure")) {
                    if (com.fr.dp.util.StringUtils.isNotEmpty(valueString)) {
                        JSONObject jsonObject = new JSONObject(valueString);
                        paramValue = setStructureInputParams(importParameterList.getStructure(param.getName()), jsonObject);
                    } else {
                        continue;
                    }
                } else if (ComparatorUtils.equals(classNameOfValue, "com.sap.conn.jco.JCoTable")) {
                    // A table passed as an import parameter is filled from a JSON array; continue
                    // skips setValue whether or not a value was given.
                    if (com.fr.dp.util.StringUtils.isNotEmpty(valueString)) {
                        setTableInputParams(importParameterList.getTable(param.getName()), valueString);
                    }
                    // setValue below must not run for a table parameter.
                    continue;
                }
                // NUM parameters of type 6 are passed as BigInteger
                if (ComparatorUtils.equals(importParameterList.getMetaData().getTypeAsString(param.getName()), "NUM") &&
                        importParameterList.getMetaData().getType(param.getName()) == TYPE_NUM) {
                    // Conversion drops leading zeros, e.g. "00042" becomes 42; non-numeric text
                    // makes the BigInteger constructor throw NumberFormatException, which is not
                    // caught here.
                    if (com.fr.dp.util.StringUtils.isNotEmpty(valueString)) {
                        BigInteger bigInteger = new BigInteger(valueString);
                        paramValue = bigInteger;
                    }
                }
                // Null only when neither value nor default was set, in which case the parameter is
                // left untouched.
                if (paramValue != null) {
                    importParameterList.setValue(param.getName(), paramValue);
                }

            }
        }
    }

    /**
     * Resolves the named table among the function's table parameters before filling it.
     */
    private void setTableInputParams(JCoFunction function, String inputTabName, String valueString) {
        JCoParameterList parameterList = function.getTableParameterList();
        JCoTable t = parameterList.getTable(inputTabName);
        fillTable(t, valueString);
    }

    private void setTableInputParams(JCoTable t, String valueString) {
        fillTable(t, valueString);
    }

    /**
     * Expects a JSON array of objects, one per row; the keys of the first object fix the columns.
     * Example: [{"A":1,"B":"x"},{"A":2,"B":"y"}] appends two rows with A "1", B "x" and A "2", B
     * "y".
     */
    private void fillTable(JCoTable t, String valueString) {
        if (com.fr.dp.util.StringUtils.isNotEmpty(valueString)) {
            JSONArray ja = new JSONArray(valueString);
            // create a table from json array,include column names & row data
            if (ja.getJSONObject(0) == null) {
                // no row data in json
                return;
            }
            // Every later object must carry each of these keys, since data.get(...).toString() is
            // called for each of them.
            List<String> columnNames = new ArrayList<>(ja.getJSONObject(0).getMap().keySet());
            for (int i = 0; i < ja.length(); i++) {
                Map<String, Object> data = ja.getJSONObject(i).getMap();
                // appendRow moves the cursor to the new row, so the following setValue calls write
                // into it.
                t.appendRow();
                for (String columnName : columnNames) {
                    // All values go in as text via toString and JCo converts them to the column
                    // type.
                    String temp = data.get(columnName).toString();
                    t.setValue(columnName, temp);
                }
            }
        }
    }

    /**
     * Writes one value per row into the first column. The loop relies on appendRows leaving the
     * cursor on the first new row of an empty table, so values[i] lands in row i; e.g. {"X","Y"}
     * gives two rows "X" and "Y".
     */
    private static void populateTable(JCoParameterList tableParamList, String tableName, String[] values) {
        int i = 0;
        JCoTable table = tableParamList.getTable(tableName);
        table.appendRows(values.length);
        boolean hasNext;
        do {
            // columnIndex set value to simplify and avoid failures caused by spelling
            table.setValue(0, values[i]);
            i++;
            // nextRow returns false after the last appended row, ending the loop once every value
            // is written.
            hasNext = table.nextRow();
        } while (hasNext);
    }

    @Override
    public String[] getTransparentTableColumnNames(String tableName) {
        // Executes RFC_READ_TABLE with only QUERY_TABLE set and an empty FIELDS table; after
        // execution FIELDS lists the table's columns.
        JCoFunction f = getFunction("RFC_READ_TABLE");
        JCoParameterList importParameterList = f.getImportParameterList();
        importParameterList.setValue("QUERY_TABLE", tableName);
        JCoParameterList tableParameterList = f.getTableParameterList();
        // The reference is taken before execute and read afterwards, so it must be the same table
        // object the call fills.
        JCoTable fields = tableParameterList.getTable("FIELDS");
        executeFunction(f);

        // No column rows give an empty array, and getTransparentTable then requests no FIELDS
        // entries.
        int numRows = fields.getNumRows();
        String[] columns = new String[numRows];
        for (int i = 0; i < numRows; i++) {
            fields.setRow(i);
            // getString(0) 规避匹配编号
            columns[i] = fields.getString(0);
        }
        return columns;
    }

    /**
     * Sets each component from the key of the same name in the JSON object, recursing into nested
     * structures with the nested object.
     */
    private JCoStructure setStructureInputParams(JCoStructure structure, JSONObject jo) {
        try {
            JCoFieldIterator it = structure.getFieldIterator();
            while (it.hasNextField()) {
                JCoField temp = it.nextField();
                String fieldName = temp.getName();
                // Decides between recursion and a plain setValue from the JCo value class of the
                // component.
                String type = structure.getClassNameOfValue(fieldName);
                if (ComparatorUtils.equals(type, "com.sap.conn.jco.JCoStructure")) {
                    JCoStructure sonStruct = structure.getStructure(fieldName);
                    JSONObject sonJo = jo.getJSONObject(fieldName);
                    structure.setValue(fieldName, setStructureInputParams(sonStruct, sonJo));
                } else {
                    // The text is converted by JCo to the component's type.
                    structure.setValue(fieldName, jo.getString(fieldName));
                }
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        return structure;
    }


    /**
     * Each where line becomes one OPTIONS row in TEXT and each selected name one row in the FIELDS
     * table passed as table; DATA is cleared only when a select list is given.
     */
    private void setClauses(JCoTable option, JCoTable table, JCoTable data, String[] whereClause, String[] selectClause) {
        if (whereClause != null) {
            for (int i = 0; i < whereClause.length; i++) {
                option.appendRow();
                option.setValue("TEXT", whereClause[i]);
            }
        }
        if (selectClause != null) {
            data.clear();
            for (int i = 0; i < selectClause.length; i++) {
                table.appendRow();
                table.setValue("FIELDNAME", selectClause[i]);
            }
        }
    }


    /**
     * Splits on '^', trims each piece and moves a trailing minus to the front; e.g. "A ^ 12.5- ^"
     * gives ["A", "-12.5", ""]. All values stay strings and an empty row gives one empty value.
     */
    private List<Object> parseRow(String row) {
        List<Object> parsed = new ArrayList<>();
        int i = 0, idx;
        do {
            idx = row.indexOf("^", i);
            String col;
            // No further delimiter means this is the last column, which then ends the loop.
            if (idx < 0) {
                col = row.substring(i);
            } else {
                col = row.substring(i, idx);
                i = idx + 1;
            }
            col = col.trim();
            // negative numbers may come with a trailing minus, like "123.12-"
            col = leadingMinusSign(col);
            parsed.add(col);
        } while (idx >= 0);
        return parsed;
    }

    /**
     * Only text that parses as a number once its trailing minus is removed is changed: "123.12-"
     * becomes "-123.12", while "ABC-" and "-" stay as they are.
     */
    private static String leadingMinusSign(String s) {
        if (s.endsWith("-")) {
            String numberPart = s.substring(0, s.length() - 1);
            try {
                Double.parseDouble(numberPart);
                s = "-" + numberPart;
            } catch (NumberFormatException ignored) {
            }
        }
        return s;
    }

    /**
     * 主要是处理数据，在组装成一行
     */
    @Override
    public List<Object> generateRow(String mode, SapErpRow row, List<SapErpField> fields) {
        if ("RFC".equals(mode)) {
            return fields.stream()
                    .map(field -> row.getField(field.getName()).getValue())
                    .collect(Collectors.toList());
        } else if ("TABLE".equals(mode)) {
            String value = (String) row.getField("WA").getValue();
            return parseRow(value);
        } else if ("GENERAL".equals(mode)) {
            //截掉前缀空格
            String value = ((String) row.getField("ZTABLEROWS").getValue()).substring(1);
            return parseRow(value);
        }
        return null;
    }

    @Override
    public String[] getExtractTableColumnNames(String[] selectClause) {
        String[] colNames = new String[selectClause.length];
        for (int i = 0; i < selectClause.length; i++) {
            // Upper-casing keeps the text length for these clauses, so positions found here are
            // used on the original text.
            String upperClause = selectClause[i].toUpperCase();
            int index;
            // format-1
            if ((index = upperClause.indexOf(" AS ")) > -1) {
                // e.g. "MARA~MATNR AS MAT" finds " AS " at 10, giving "MAT" and leaving
                // "MARA~MATNR"; the alias check comes first, so it wins over the tilde.
                colNames[i] = selectClause[i].substring(index + 4).trim();
                // remove alias
                selectClause[i] = selectClause[i].substring(0, index).trim();
            } else if ((index = upperClause.indexOf("~")) > -1) {
                // format-2
                colNames[i] = selectClause[i].substring(index + 1).trim();
            } else {
                // e.g. a plain "MATNR" keeps its own name; "MARA~MATNR" without an alias gives
                // "MATNR" in the branch above.
                colNames[i] = selectClause[i];
            }
        }
        return colNames;
    }

    /**
     * Only String and JSONString types turn a missing default into ""; other types keep null.
     */
    private Object getDefaultValue(String typeFDL, Object defaultValue) {
        if ("String".equals(typeFDL) || "JSONString".equals(typeFDL)) {
            defaultValue = defaultValue == null ? "" : defaultValue;
        }
        return defaultValue;
    }

    /**
     * Renames repeated names with a numeric suffix, skipping suffixes already in use, and changes
     * the given field objects. E.g. [A, A, A_1] becomes [A, A_1, A_1_1].
     */
    private List<SapErpField> deduplicateFields(List<SapErpField> fields) {
        Map<String, Integer> nameCountMap = new HashMap<>();
        Set<String> existingNames = new HashSet<>();
        List<SapErpField> result = new ArrayList<>();

        for (SapErpField field : fields) {
            String baseName = field.getName();
            String newName = baseName;
            if (existingNames.contains(newName)) {
                // Field name matches an existing name, and a suffix needs to be added
                int count = nameCountMap.getOrDefault(baseName, 0) + 1;
                while (existingNames.contains(baseName + "_" + count)) {
                    count++;
                }
                newName = baseName + "_" + count;
                nameCountMap.put(baseName, count);
            } else {
                // Resets the counter when a base name is first seen, so its first duplicate tries
                // suffix 1.
                nameCountMap.put(baseName, 0);
            }
            field.setName(newName);
            existingNames.add(newName);
            result.add(field);
        }

        return result;
    }

}
