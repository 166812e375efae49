/*
 * Builds the search body ElasticSearchHttpUtil uses to find one document for a record with three
 * keyword columns, the last one null. The expected JSON is compared character for character,
 * spacing included.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.StringColumn;
import org.junit.jupiter.api.Test;

import java.sql.Types;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The search body that looks up a document by its key columns.
 */
class ElasticSearchHttpUtilTest {

    @Test
    void searchBodyWithMissingColumnKeepsOneMatchPerKeyColumn() {
        DefaultRecord record = new DefaultRecord();
        record.addColumn(new StringColumn("1"));
        record.addColumn(new StringColumn("x"));
        // Column c has no value, which is the missing column in the test name.
        record.addColumn(new StringColumn(null));
        // Key column indexes 0 and 1 point at a and b.
        String body = ElasticSearchHttpUtil.toSingleSearchBody(record, Arrays.asList(
                DialectMetaColumn.of("a", Types.VARCHAR, "VARCHAR", "a", 255, 0, "keyword"),
                DialectMetaColumn.of("b", Types.VARCHAR, "VARCHAR", "b", 255, 0, "keyword"),
                DialectMetaColumn.of("c", Types.VARCHAR, "VARCHAR", "c", 255, 0, "keyword")),
                Arrays.asList(0, 1), 2).get();
        // Each non-null value of a and b becomes one match inside must; the null c becomes a
        // must_not exists clause.
        assertEquals("{\"query\":{\"bool\":{\"must\":[{\"match\":{\"a\": \"1\"}},{\"match\":{\"b\": \"x\"}}],"
                + "\"must_not\":[{\"exists\":{\"field\":\"c\"}}]}}}", body);
    }
}
