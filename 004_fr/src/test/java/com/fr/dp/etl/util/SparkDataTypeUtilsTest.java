/*
 * Converts a one-column record holding StringColumn "a" with record2GenericRow against a nullable
 * StringType field. row.getString(0) casts its slot to java.lang.String, so a StringColumn or a
 * Spark-internal string in that slot would throw instead of giving "a".
 */
package com.fr.dp.etl.util;

import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructField;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SparkDataTypeUtilsTest {

    @Test
    void stringColumnBecomesPlainStringInExternalRow() {
        Record record = new DefaultRecord();
        record.addColumn(new StringColumn("a"));
        Row row = SparkDataTypeUtils.record2GenericRow(record,
                new StructField[]{DataTypes.createStructField("s", DataTypes.StringType, true)});
        assertEquals("a", row.getString(0));
    }
}
