/*
 * Splits a string field of each record by a delimiter, or into pieces through SplitColumnFunction,
 * and appends the result. Construction checks that the field exists and has a string type, then
 * adds the output metadata to sourceMetaColumns. doProcess then appends values that match that
 * metadata for each record. With hasColNum it appends colNum VARCHAR columns of pieces; otherwise
 * it appends one column holding the number of pieces.
 */
package com.fr.dp.etl.operator.splitcolumn;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.etl.common.splitcolumn.SplitColumnFunction;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.operator.FDLOperatorProcessor;
import com.fr.dp.etl.utils.ETLTypeUtil;
import com.fr.dp.etl.utils.SplitUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;

import java.sql.Types;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FDLSplitColumnProcessor extends FDLOperatorProcessor<SplitColumnEntity> {
    /**
     * Position of the split field in getColumns(); init sets it once and every doProcess call
     * reads it.
     */
    private int targetColumnIndex = -1;

    private String splitType;
    private String delimiter;
    private boolean hasColNum;
    private int colNum;
    private SplitColumnFunction splitColumnFunction;

    public FDLSplitColumnProcessor(List<DPMetaColumn> sourceMetaColumns, SplitColumnEntity processEntity) {
        super(sourceMetaColumns, processEntity);
        init();
    }

    private void init() {
        splitType = processEntity.getSplitType();
        delimiter = processEntity.getDelimiter();
        hasColNum = processEntity.isHasColNum();
        colNum = processEntity.getColNum();
        splitColumnFunction = new SplitColumnFunction(processEntity.getCharNum());
        String fieldName = processEntity.getFieldName();
        targetColumnIndex = getColumns().indexOf(fieldName);
        if (targetColumnIndex == -1) {
            throw new RuntimeException("target field not exist");
        }
        if (!ETLTypeUtil.isSqlTypeRepresentString(sourceMetaColumns.get(targetColumnIndex).getColumnType())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_COLUMN_TYPE_ERROR);
        }
        // Seeded with the existing names so generated names never collide with an input column or
        // with each other.
        Set<String> columnNames = new HashSet<>(getColumns());
        if (hasColNum) {
            for (int i = 0; i < colNum; i++) {
                String generatedColName = generateUniqueFieldName(columnNames, fieldName, i + 1);
                sourceMetaColumns.add(DPMetaColumn.of(generatedColName, Types.VARCHAR, "varchar", "", 255, 0));
            }
        } else {
            // Count mode adds one column named FDLSplitArraySize, which doProcess fills with a
            // LongColumn holding the piece count.
            sourceMetaColumns.add(DPMetaColumn.of("FDLSplitArraySize", Types.INTEGER, "int", "", 255, 0));
        }

    }

    public Record doProcess(Record r) {
        // Stays empty when the value is null or splitType matches neither mode, so fixed mode
        // yields colNum empty columns and count mode yields 0.
        String[] split = new String[]{};
        String s = r.getColumn(targetColumnIndex).asString();
        if (s != null) {
            if (StringUtils.equals(splitType, "delimiter")) {
                String escapedDelimiter = SplitUtils.escapeDelimiter(delimiter);
                // A negative limit keeps trailing empty pieces, so "a,b,," gives a, b, "", "".
                // When colNum is 100 or more, the split stops at 100 pieces and the last piece
                // holds the unsplit rest.
                int splitLimit = colNum >= 100 ? 100 : - 1;
                split = s.split(escapedDelimiter, splitLimit);
            } else if (StringUtils.equals(splitType, "charNum")) {
                split = splitColumnFunction.call(r.getColumn(targetColumnIndex).asString());
            }
        }
        if (hasColNum) {
            // Fixed mode works on a copy. Pieces beyond colNum are dropped and missing ones become
            // empty StringColumns, so each output row gains exactly colNum columns.
            Record record = r.cloneRecord();
            for (int i = 0; i < colNum; i++) {
                record.addColumn(split.length > i ? new StringColumn(split[i]) : new StringColumn());
            }
            return record;
        } else {
            // Count mode appends to the input record itself and returns that same object.
            r.addColumn(new LongColumn(split.length));
            return r;
        }
    }

    /**
     * Tries fieldName, then fieldName_index, fieldName_index+1 and so on until a name is unused,
     * and reserves it. Example with columns name and name_1 and colNum 2: index 1 skips name and
     * name_1 and returns name_2; index 2 skips name and name_2 and returns name_3.
     */
    private String generateUniqueFieldName(Set<String> columnNames, String fieldName, int index) {
        int i = index;
        String uniqueFieldName = fieldName;
        while (columnNames.contains(uniqueFieldName)) {
            uniqueFieldName = fieldName + "_" + i;
            i++;
        }
        columnNames.add(uniqueFieldName);
        return uniqueFieldName;
    }
}
