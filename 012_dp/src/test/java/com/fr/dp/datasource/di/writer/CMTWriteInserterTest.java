/*
 * Checks that a CMTWriteInserter built from sourceColumns a, b, c and fromColumns c, a reorders a
 * three-column record and writes a sign value. The private addRecordSignColumn is reached through
 * reflection and run in place on the record.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.util.Configuration;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CMTWriteInserterTest {

    @Test
    void signSlotReadsTheAddedSign() throws Exception {
        Configuration conf = Configuration.newDefault();
        conf.set("sourceColumns", Arrays.asList("a", "b", "c"));
        // fromColumns names c first, so c's value should lead the record after the call.
        conf.set("fromColumns", Arrays.asList("c", "a"));
        Record record = new DefaultRecord();
        // Values 7, 8 and 9 line up with a, b and c in sourceColumns order.
        for (long v = 7; v <= 9; v++) {
            record.addColumn(new LongColumn(v));
        }
        Method addSign = CMTWriteInserter.class.getDeclaredMethod("addRecordSignColumn", Record.class, boolean.class);
        addSign.setAccessible(true);
        addSign.invoke(new CMTWriteInserter(conf), record, false);
        // 9 is c's value, now at position 0; position 2 is expected to read 1 after a call with
        // false.
        assertEquals(9L, record.getColumnByIndex(0).asLong());
        assertEquals(1L, record.getColumnByIndex(2).asLong());
    }
}
