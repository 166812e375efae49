/*
 * Deals with LogMiner entries that hit a dictionary mismatch for a table. With
 * tryDecodeDictMismatchByDatabase on, handle builds a help table once per table and parses the
 * redo SQL against it. The help table keeps the original columns but renames them COL 1, COL 2 and
 * so on by position. handle then assembles a SELECT ... FROM DUAL that casts each raw old and new
 * value through UTL_RAW under B_ and A_ aliases. With the switch off it throws
 * DICT_MISMATCH_NOT_PARSABLE naming the table and the SCN. removeDBTable drops a cached help
 * table, so the next mismatch rebuilds it from the current schema.
 */
package com.fr.dp.datasource.ri.reader.logminer.handler;

import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.exception.LogMinerErrorCode;
import com.fr.dp.datasource.ri.reader.logminer.log.LogMinerRedoLog;
import com.fr.dp.datasource.ri.reader.logminer.parser.dml.DmlParser;
import com.fr.dp.datasource.ri.reader.logminer.parser.dml.LogMinerDmlEntry;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableEditor;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 功能: 处理 DICT_MISMATCH错误
 * 当字典不匹配时，将未解析的元数据信息取出用于构造逆向解析语句
 * </p>
 *
 * @see LogMinerRedoLog
 **/
public class LogMinerMismatchHandler {

    /**
     * Read once from FDLPipelineServerConfig; chooses between building the reconstruct query and
     * throwing.
     */
    private final boolean tryDecodeDictMismatchByDatabase;

    private final DmlParser dmlParser;

    private final LogMinerOracleReaderContext logMinerReaderContext;

    /**
     * Cache keyed by DBTable: left is the original table, right the renamed help table. It is
     * filled lazily in handle and cleared per table by removeDBTable.
     */
    protected final Map<DBTable, Pair<Table, Table>> mismatchHelpTables = new HashMap<>();

    public LogMinerMismatchHandler(LogMinerOracleReaderContext logMinerReaderContext, RealtimeLogAdapter logAdapter) {
        this.logMinerReaderContext = logMinerReaderContext;
        this.tryDecodeDictMismatchByDatabase = FDLPipelineServerConfig.getInstance().getTryDecodeDictMismatchByDatabase();
        this.dmlParser = DmlParser.INSTANCE;
        if(tryDecodeDictMismatchByDatabase){
            logAdapter.infoTaskSourceRead(
                    I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Miner_Reader_Dict_Mismatch_Enable")
            );
        }
    }

    public void handle(DBTable dbTable, LogMinerRedoLog stashedLog) {
        if (tryDecodeDictMismatchByDatabase) {
            if(DPLogger.getLogger().isDebugEnabled()){
                DPLogger.getLogger().debug("RealtimeTask[{}] met DICT_MISMATCH for table [{}]",
                        logMinerReaderContext.getTaskId(), dbTable.getFullName());
            }
            // Only the first mismatch of a table builds the pair; later ones reuse it until
            // removeDBTable evicts it.
            if (mismatchHelpTables.get(dbTable) == null) {
                // 表发生dict_mismatch，为其创建帮助表
                Pair<Table, Table> mismatchHelpTable = createMismatchHelpTable(dbTable);
                mismatchHelpTables.put(dbTable, mismatchHelpTable);
            }
            Pair<Table, Table> mismatchHelpTablePair = mismatchHelpTables.get(dbTable);

            String redoSql = stashedLog.getRedoSql();
            Table mismatchHelpTable = mismatchHelpTablePair.getRight();
            // Parsing uses the help table, whose COL n names stand in for the real column names.
            LogMinerDmlEntry dmlEntry = dmlParser.parse(redoSql, mismatchHelpTable);
            StringBuilder querySqlBuilder = new StringBuilder("SELECT ");
            Object[] oldValues = dmlEntry.getOldValues();
            Object[] newValues = dmlEntry.getNewValues();
            List<Column> columns = mismatchHelpTable.columns();
            for (Column column : columns) {
                String columnName = column.name();
                // Positions are 1-based, so the column at position 3 reads index 2 of each value
                // array.
                int index = column.position() - 1;
                int jdbcType = column.jdbcType();
                // An empty array means that image is absent, so no aliases are emitted for it.
                // When both images exist, each column adds its B_ expression and then its A_
                // expression.
                if (oldValues.length != 0) {
                    Object oldValue = oldValues[index];
                    appendMismatchValue(querySqlBuilder, oldValue, jdbcType, "B_" + columnName);
                }
                if (newValues.length != 0) {
                    Object newValue = newValues[index];
                    appendMismatchValue(querySqlBuilder, newValue, jdbcType, "A_" + columnName);
                }
            }
            // Drops the comma left by the last appendMismatchValue call before FROM DUAL is added.
            // Example: one column COL 1 with only a null new value gives SELECT NULL AS "A_COL 1"
            // FROM DUAL.
            querySqlBuilder.deleteCharAt(querySqlBuilder.length() - 1).append(" FROM DUAL");
            String querySql = querySqlBuilder.toString();
            DPLogger.getLogger().info("dict mismatch reconstruct sql:\n{}", querySql);
            // TODO: 执行此sql，获取结果并封装record
        } else {
            // 无法解析时报错
            String scn = stashedLog.getScn();
            String tableFullName = dbTable.getFullName();
            // The localized tips template takes the full table name twice and then the SCN of the
            // stashed log.
            String errorMessage = String.format(InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_Oracle_LogMiner_Dict_Mismatch_Tips"), tableFullName, tableFullName, scn);
            throw FineDPException.asException(LogMinerErrorCode.DICT_MISMATCH_NOT_PARSABLE, errorMessage);
        }
    }

    public void removeDBTable(DBTable dbTable) {
        this.mismatchHelpTables.remove(dbTable);
    }

    // 创建帮助表，其中填入DICT_MISMATCH的解析结果更方便
    // Pair <Left,Right> -> <原表,帮助表>
    // origin table <ID,NAME>, help table <COL 1, COL 2>
    private Pair<Table, Table> createMismatchHelpTable(DBTable dbTable) {
        // The catalog part is null; schema and table name come from dbTable, matching how the
        // other handlers build their TableIds.
        TableId tableId = new TableId(null, dbTable.getSchemaName(), dbTable.getTableName());
        Table table = logMinerReaderContext.getOracleDdlProcessor().getTable(tableId);
        List<Column> columns = table.columns();
        TableEditor helpTable = Table.editor().tableId(tableId);
        // Only the name is changed through edit(). Column i becomes COL i+1, so the order of the
        // original column list sets the numbering.
        for (int i = 0; i < columns.size(); i++) {
            String newName = "COL " + (i + 1);
            Column column = columns.get(i).edit().name(newName).create();
            helpTable.addColumn(column);
        }
        return Pair.of(table, helpTable.create());
    }

    // 按jdbc类型拼接原始值的转换表达式
    private void appendMismatchValue(StringBuilder stringBuilder, Object value, int jdbcType, String columnName) {
        // A null value becomes the SQL literal NULL whatever the type.
        if (value == null) {
            stringBuilder.append("NULL");
        } else {
            // The value text is spliced into the SQL unquoted, and the type code picks the
            // wrapping. The cases map to an NVARCHAR2 cast, the bare value for the second group, a
            // NUMBER cast, or the BINARY_FLOAT and BINARY_DOUBLE casts. Any other code gets a
            // VARCHAR2 cast.
            switch (jdbcType) {
                case -16:
                case -15:
                case -9:
                    stringBuilder.append("UTL_RAW.CAST_TO_NVARCHAR2(").append(value).append(")");
                    break;
                case -7:
                case -4:
                case -3:
                case -2:
                case 2004:
                case 2005:
                case 2011:
                    stringBuilder.append(value);
                    break;
                case -6:
                case -5:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    stringBuilder.append("UTL_RAW.CAST_TO_NUMBER(").append(value).append(")");
                    break;
                // The float and double cases bit-complement the raw bytes before casting, unlike
                // every other branch.
                case 100:
                    stringBuilder.append("UTL_RAW.CAST_TO_BINARY_FLOAT(UTL_RAW.BIT_COMPLEMENT(").append(value).append("))");
                    break;
                case 101:
                    stringBuilder.append("UTL_RAW.CAST_TO_BINARY_DOUBLE(UTL_RAW.BIT_COMPLEMENT(").append(value).append("))");
                    break;
                default:
                    stringBuilder.append("UTL_RAW.CAST_TO_VARCHAR2(").append(value).append(")");
            }
        }
        // Each expression ends with its quoted alias and a trailing comma, which handle trims
        // after the last column.
        stringBuilder.append(" AS \"").append(columnName).append("\",");
    }
}
