/*
 * Turns each input record into one record per delimiter-separated piece of a string field,
 * appending the piece as a new VARCHAR column. init resolves the field, checks that it has a
 * string type, escapes the delimiter once and adds the column. The column's name is localized text
 * built from the field name. doProcess then clones the record once for each piece.
 */
package com.fr.dp.etl.operator.splitrow;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.operator.FDLOperatorProcessor;
import com.fr.dp.etl.utils.ETLTypeUtil;
import com.fr.dp.etl.utils.SplitUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.locale.InterProviderFactory;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class FDLSplitRowProcessor extends FDLOperatorProcessor<SplitRowEntity> {
    /**
     * Position of the split field, fixed in init and read by every doProcess call.
     */
    private int targetColumnIndex = -1;

    private String delimiter;

    public FDLSplitRowProcessor(List<DPMetaColumn> sourceMetaColumns, SplitRowEntity processEntity) {
        super(sourceMetaColumns, processEntity);
        init();
    }

    private void init() {
        String fieldName = processEntity.getFieldName();
        delimiter = processEntity.getDelimiter();
        String targetColumnName = InterProviderFactory.getProvider().getLocText("FDL_DataDev_Split_Row_Name", new String[]{fieldName});
        // String.split takes a regex. A lone "." would match any character, so it is escaped;
        // other single regex metacharacters are escaped the same way, as the Spark split does.
        delimiter = SplitUtils.escapeDelimiter(delimiter);
        targetColumnIndex = getColumns().indexOf(fieldName);
        if (targetColumnIndex == -1) {
            throw new RuntimeException("target field not exist");
        }
        if (!ETLTypeUtil.isSqlTypeRepresentString(sourceMetaColumns.get(targetColumnIndex).getColumnType())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_COLUMN_TYPE_ERROR);
        }
        // The piece column goes last, matching where addColumn puts it in doProcess.
        sourceMetaColumns.add(DPMetaColumn.of(targetColumnName, Types.VARCHAR, "varchar", "", 255, 0));
    }


    public List<Record> doProcess(Record r) {
        List<Record> records = new ArrayList<>();
        String column = r.getColumn(targetColumnIndex).asString();
        // A null value yields an empty list, so that row is dropped from the output.
        if (column != null) {
            // The -1 limit keeps empty pieces: "a;;b" split on ";" gives three rows, and an empty
            // string gives one row with an empty piece.
            String[] split = column.split(delimiter, -1);
            for (String s : split) {
                Record record = r.cloneRecord();
                record.addColumn(new StringColumn(s));
                records.add(record);
            }
        }
        return records;
    }
}
