/*
 * Merges several upstream frames into one union step. The constructor reads the union type, the
 * output column names and one configuration per input table. Handle maps each table's raw columns
 * onto the output names by position, adds each mapping to the union group, and asks the first
 * listed table's frame to run the union.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.common.UnionEntity;
import com.fr.dp.etl.common.UnionEntityGroup;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkUnionHandler implements SparkStepHandler<Dataset<Row>> {
    private List<Configuration> unionItems;
    private UnionEntityGroup unionEntityGroup;
    private List<String> resultColumnNames;

    public SparkUnionHandler(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        String unionType = configuration.getString("unionType");
        resultColumnNames = configuration.getList("resultColumnNames", String.class);
        unionEntityGroup = new UnionEntityGroup(unionType, resultColumnNames);
        unionItems = configuration.getListConfiguration("unionItems");
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        //以第一个子表作为合并的基准
        ETLFrame<Dataset<Row>> unionFrame = etlFrameMap.get(unionItems.get(0).get("tableId"));

        // All output names are checked before any item is added, so an empty name fails the step
        // before the group is touched.
        for (String name : resultColumnNames) {
            if (StringUtils.isEmpty(name)) {
                throw new IllegalArgumentException(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Executor_Check_Empty_Union_Field_Name"));
            }
        }

        for (int i = 0; i < unionItems.size(); i++) {
            Configuration unionItem = unionItems.get(i);
            String tableId = unionItem.getString("tableId");
            ETLFrame<Dataset<Row>> etlFrame = etlFrameMap.get(tableId);
            List<String> rawColumnNames = unionItem.getList("rawColumnNames", String.class);
            Map<String, String> columnMapping = new HashMap<>();

            // Raw column j maps to output column j, and null or empty raw names are skipped. For
            // output [id, name] and raw [uid, an empty name] the mapping is {uid→id}, and name has
            // no entry for this table. The raw list must be at least as long as the output list,
            // and a raw name repeated at two positions keeps only the later output name.
            IntStream.range(0, resultColumnNames.size())
                    .filter(j -> rawColumnNames.get(j) != null && !rawColumnNames.get(j).isEmpty())
                    .forEach( j -> {
                        String s = columnMapping.put(rawColumnNames.get(j), resultColumnNames.get(j));
                    });

            UnionEntity unionEntity = new UnionEntity(etlFrame, columnMapping);
            unionEntityGroup.addUnion(unionEntity);
        }

        // The frame fetched for the first union item runs the union over the whole group, which
        // also holds that item's own entity because the loop adds every item.
        return unionFrame.union(stepId, unionEntityGroup);
    }
}
