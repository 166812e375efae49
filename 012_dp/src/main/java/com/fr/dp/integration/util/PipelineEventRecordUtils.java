/*
 * Builds the before-image and after-image key values of a change event from a list of key column
 * names, turning each column into its string form.
 */
package com.fr.dp.integration.util;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;

public class PipelineEventRecordUtils {

    public static Pair<List<String>, List<String>> getBeforeAndAfterKeys(DataEventRecord event, List<String> targetPkColsInSourceTable){
        List<String> beforeKey = new ArrayList<>();
        List<String> afterKey = new ArrayList<>();

        // A side whose columns are null or empty yields an empty key list, and a key column absent
        // from a present side becomes an empty string; an event with only after columns gives an
        // empty before list and a filled after list.
        for (String primaryColumn : targetPkColsInSourceTable) {
            if (event.getBeforeColumns() != null && !event.getBeforeColumns().isEmpty()){
                beforeKey.add(columnAsString(event.getBeforeColumns().get(primaryColumn)));
            }
            if (event.getAfterColumns() != null && !event.getAfterColumns().isEmpty()){
                afterKey.add(columnAsString(event.getAfterColumns().get(primaryColumn)));
            }
        }

        return Pair.of(beforeKey,afterKey);
    }

    private static String columnAsString(Column column){
        return column == null ? "" : column.asString();
    }

}
