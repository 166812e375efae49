/*
 * Describes the columns of a group of CSV files and supplies a provider that reads them in
 * sequence. When no column list is given, the columns are inferred from the first file only. If
 * configured, the header row supplies the names. Then up to ResourcesMonitor's parse number of
 * rows is sampled, and each column's type is raised to the highest-priority type seen. Finally the
 * names are made distinct, columns that stayed NULL become VARCHAR, and the list is converted to
 * dialect columns.
 */
package com.fr.dp.datasource.rs.file.csv;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.connect.file.FileType;
import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.rs.file.AbstractFileDataModel;
import com.fr.dp.datasource.rs.file.FileDataProvider;
import com.fr.dp.datasource.rs.file.FileInputUtils;
import com.fr.dp.datasource.rs.file.FileMetaColumn;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.NumberUtil;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.CommonUtils;
import com.fr.third.v2.org.apache.commons.csv.CSVRecord;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CsvFileDataModel extends AbstractFileDataModel<CSVRecord> {
    private AbstractFileClient client;
    private List<String> fileNames;
    private CsvInputConfEntity entity;
    private List<DialectMetaColumn> metaColumns;

    public CsvFileDataModel(AbstractFileClient client, List<String> fileNames, CsvInputConfEntity entity, List<DialectMetaColumn> metaColumns) {
        this.client = client;
        this.fileNames = fileNames;
        this.entity = entity;
        this.metaColumns = metaColumns;
        // Inference runs once, here, so getMetaColumns and every provider share the same list.
        if (CollectionUtils.isEmpty(this.metaColumns)) {
            this.metaColumns = initMetaColumns();
        }
    }

    @Override
    public FileDataProvider<CSVRecord> getDataProvider() {
        return new CsvFileGroupDataProvider(client, entity, fileNames, metaColumns);
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    /**
     * 优先级：String > Double > Long > Integer > NULL
     */
    public List<DialectMetaColumn> initMetaColumns() {
        List<FileMetaColumn> columns = new ArrayList<>();
        String fileName = fileNames.get(0);
        // The provider gets the still-empty column list. That works because only hasNext and
        // nextRow are used here, and neither checks types. try-with-resources closes the file.
        try (FileDataProvider<CSVRecord> csvDataProvider = new CsvDataProvider(client.getFileInputStream(fileName, FileType.CSV), fileName, entity, metaColumns)) {
            getColumnNameFromFirstRow(csvDataProvider, columns);
            // hasNext also applies the start-row skip, so sampling begins after the skipped
            // records and the header.
            for (int i = 0; i < ResourcesMonitor.get().getParseNumber() && csvDataProvider.hasNext(); i++) {
                getColumnTypeFromRow(csvDataProvider.nextRow(), columns);
            }
        } catch (IOException e) {
            throw FineDPException.asException(FileInputErrorCode.GET_META_COLUMN_ERROR,
                    InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Error_Info",
                            new String[]{fileName, e.toString()}), e);
        }
        List<String> columnNames = columns.stream().map(FileMetaColumn::getColumnName).collect(Collectors.toList());
        List<String> noRepeatNames = ListUtil.renameDupColumns(columnNames, false);
        for (int i = 0; i < columns.size(); i++) {
            FileMetaColumn column = columns.get(i);
            // The new names are applied back by position, so renameDupColumns' result must keep
            // the input order.
            column.setColumnName(noRepeatNames.get(i));
            // A column whose sampled cells were all empty is still NULL here and falls back to
            // VARCHAR.
            if (column.getColumnType() == Types.NULL) {
                column.setColumnType(Types.VARCHAR);
            }
        }
        return getColumnMetaData(columns);
    }

    private void getColumnNameFromFirstRow(FileDataProvider<CSVRecord> csvDataProvider, List<FileMetaColumn> columns) {
        // Without a header, no columns are created here. getColumnTypeFromRow adds them from the
        // first sampled row.
        if (entity.isFirstIsFieldName() && csvDataProvider.hasNext()) {
            CSVRecord row = csvDataProvider.nextRow();
            for (int i = 0; i < row.size(); i++) {
                String columnName = String.valueOf(row.get(i));
                columns.add(new FileMetaColumn(StringUtils.isEmpty(columnName) ? "column" : columnName));
            }
        }
    }

    private void getColumnTypeFromRow(CSVRecord row, List<FileMetaColumn> columns) {
        for (int i = 0; i < row.size(); i++) {
            String columnStr = String.valueOf(row.get(i));
            PriorityType priorityType = judgmentType(columnStr);
            // An existing column's type only moves up in priority. For example, the cells "12", ""
            // and "3.5" give INTEGER (1); the empty cell is NULL (0) and changes nothing; then
            // DOUBLE (3 > 1) replaces INTEGER.
            if (columns.size() > i) {
                FileMetaColumn fileMetaColumn = columns.get(i);
                PriorityType originalType = PriorityType.forType(fileMetaColumn.getColumnType());
                if (priorityType.getPriority() > originalType.getPriority()) {
                    fileMetaColumn.setColumnType(priorityType.getType());
                }
            } else {
                // i grows by one, so this appends at exactly index i. A cell beyond the header
                // gets the placeholder name "column", which is renamed later.
                columns.add(new FileMetaColumn("column", priorityType.getType()));
            }
        }
    }

    private PriorityType judgmentType(String column) {
        if (StringUtils.isEmpty(column)) {
            return PriorityType.NULL;
        }
        // The runtime type of the parsed number decides the result. A BigInteger that
        // NumberUtil.isInteger accepts counts as INTEGER, otherwise as BIGINT. A null result or
        // any other type counts as STRING.
        Number number = CommonUtils.string2Number(column);
        if (number instanceof Integer) {
            return PriorityType.INTEGER;
        } else if (number instanceof BigInteger) {
            return NumberUtil.isInteger((BigInteger) number) ? PriorityType.INTEGER : PriorityType.BIGINT;
        } else if (number instanceof BigDecimal || number instanceof Double) {
            return PriorityType.DOUBLE;
        } else {
            return PriorityType.STRING;
        }
    }

    private List<DialectMetaColumn> getColumnMetaData(List<FileMetaColumn> metaColumns) {
        try {
            return metaColumns.stream().map(this::getColumnMetaData).collect(Collectors.toList());
        } catch (Exception ex) {
            throw FineDPException.asException(DatasourceErrorCode.GET_FILE_COLUMN_ERROR, ex);
        }
    }

    private DialectMetaColumn getColumnMetaData(FileMetaColumn metaColumn) {
        return FileInputUtils.convertToDialectMetaColumn(metaColumn.getColumnName(), metaColumn.getColumnType());
    }

    /**
     * Ranks the inferable types so a column's type can only be raised. getColumnTypeFromRow
     * compares the priority numbers, not the declaration order.
     */
    enum PriorityType {
        NULL(Types.NULL, 0),
        INTEGER(Types.INTEGER, 1),
        BIGINT(Types.BIGINT, 2),
        DOUBLE(Types.DOUBLE, 3),
        STRING(Types.VARCHAR, 4);

        private final int type;
        private final int priority;
        private static PriorityType[] values;

        PriorityType(int type, int priority) {
            this.type = type;
            this.priority = priority;
        }

        public int getType() {
            return type;
        }

        public int getPriority() {
            return priority;
        }

        /**
         * Unknown type codes map to STRING, the top priority, so sampling never changes such a
         * column.
         */
        public static PriorityType forType(int type) {
            if (values == null) {
                values = values();
            }

            for (PriorityType priorityType : values) {
                if (type == priorityType.type) {
                    return priorityType;
                }
            }
            return STRING;
        }
    }
}
