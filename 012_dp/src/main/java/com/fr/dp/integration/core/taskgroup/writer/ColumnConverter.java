/*
 * Turns column-match configurations into index-aligned source and target column name lists, with
 * primary-key columns kept in their own aligned pair, plus one target metadata entry per
 * configuration. All parsing happens once in the constructor, and the getters return the live
 * lists.
 */
package com.fr.dp.integration.core.taskgroup.writer;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ColumnConverter {

    private final List<String> targetColumns = new ArrayList<>();
    private final List<String> targetPrimaryColumns = new ArrayList<>();
    private final List<String> sourceColumns = new ArrayList<>();
    private final List<String> sourcePrimaryColumns = new ArrayList<>();
    private final List<DialectMetaColumn> targetMetaColumn = new ArrayList<>();

    public ColumnConverter(List<Configuration> columnMatchConfigure) {
        init(columnMatchConfigure);
    }

    private void init(List<Configuration> columnMatchConfigure) {
        for (Configuration configuration : columnMatchConfigure) {
            String sourceName = configuration.getString("sourceName");
            String targetName = configuration.getString("targetName");
            // A column is treated as a key if either "primary" or "logicalPk" is true; both
            // default to false.
            boolean primary = configuration.getBool("primary", false) || configuration.getBool("logicalPk", false);
            // Entries that lack either name are left out of all four name lists, so index i of
            // sourceColumns still matches index i of targetColumns.
            if (StringUtils.isNotEmpty(sourceName) && StringUtils.isNotEmpty(targetName)) {
                if (primary) {
                    targetPrimaryColumns.add(targetName);
                    sourcePrimaryColumns.add(sourceName);
                }
                targetColumns.add(targetName);
                sourceColumns.add(sourceName);
            }
            // Metadata is added for every configuration, including ones skipped above, so this
            // list can be longer than the name lists and is not index-aligned with them.
            targetMetaColumn.add(
                    DialectMetaColumn.of(targetName, configuration.getInt("targetType"), configuration.getString("typeName"),
                            configuration.getString("typeName"), configuration.getInt("precision"), configuration.getInt("scale"),
                            configuration.getString("dialectTypeName"), configuration.getBool("nullable", true)));
        }
    }

    public List<String> getTargetColumns() {
        return targetColumns;
    }

    public List<String> getTargetPrimaryColumns() {
        return targetPrimaryColumns;
    }


    public List<String> getSourceColumns() {
        return sourceColumns;
    }

    public List<String> getSourcePrimaryColumns() {
        return sourcePrimaryColumns;
    }

    public List<DialectMetaColumn> getTargetMetaColumn() {
        return targetMetaColumn;
    }
}
