/*
 * Source-field preview for column-selection nodes. It takes each upstream input's column metadata,
 * keyed by input name, and returns the same keys with each column list passed through the Spark
 * type compression helper.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.node.domain.entities.ColumnSelectNode;
import com.fr.dp.node.infrastructure.executor.preview.transformer.TransformSourceFieldsPreviewExecutor;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ColumnSelectSourceFiledsPreviewExecutor extends TransformSourceFieldsPreviewExecutor {
    public ColumnSelectSourceFiledsPreviewExecutor(ColumnSelectNode columnSelectNode) {
        super(columnSelectNode);
    }

    @Override
    public Map<String, List<DialectMetaColumn>> preview(Map<String, List<DialectMetaColumn>> previous) {
        // The keys come from a map, so they are distinct and toMap never needs a merge for
        // duplicate keys; each column list is replaced by its compressed form.
        return previous.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, v -> SparkDataTypeUtils.compressType(v.getValue())));
    }
}
