/*
 * Splits a one-column VARCHAR record on column v with FDLSplitRowProcessor, once with "|" and once
 * with "+". Each time it expects two output records holding "a" and "b". Read as Java regular
 * expressions, "|" would match the empty string and split "a|b" into a, |, b, and a lone "+" would
 * not compile, so only a literal split passes.
 */
package com.fr.dp.etl.operator.splitrow;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import org.junit.jupiter.api.Test;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FDLSplitRowProcessorTest {

    @Test
    void regexMetacharacterDelimitersSplitLiterally() {
        for (String delimiter : Arrays.asList("|", "+")) {
            // The column list is rebuilt for each delimiter, so every round starts from the same
            // single column.
            List<DPMetaColumn> metas = new ArrayList<>(Collections.singletonList(DPMetaColumn.of("v", Types.VARCHAR, "varchar", "", 255, 0)));
            FDLSplitRowProcessor processor = new FDLSplitRowProcessor(metas, new SplitRowEntity("v", delimiter));
            Record record = new DefaultRecord();
            record.addColumn(new StringColumn("a" + delimiter + "b"));
            // The input record has only index 0; each piece is read from index 1 of the output
            // records.
            List<String> pieces = processor.doProcess(record).stream().map(r -> r.getColumn(1).asString()).collect(Collectors.toList());
            assertEquals(Arrays.asList("a", "b"), pieces);
        }
    }
}
