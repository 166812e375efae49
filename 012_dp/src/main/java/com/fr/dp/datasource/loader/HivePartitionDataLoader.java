/*
 * Extends the Hive loader for tables whose partitions are chosen per job. Static partition fields
 * get fixed values in the insert, while dynamic ones are written as ordinary columns and taken
 * from the data. initParam replaces the parent's version: it parses the partitionedFields
 * configuration and drops static partition columns from the written set. It also records where
 * dynamic partition columns sit among the written columns, applies the writer configuration
 * through initConf, and builds a partition-aware insert whose column list ends with the dynamic
 * columns.
 */
package com.fr.dp.datasource.loader;

import com.fr.data.auth.kerberos.KerberosAuthentication;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.partition.hive.PartitionedField;
import com.fr.dp.util.JsonUtil;
import com.fr.file.ConnectionConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

public class HivePartitionDataLoader extends HiveDataLoader {

    /**
     * Positions, within targetWriterMetaColumns, of the dynamic partition columns, filled in
     * written-column order.
     */
    int[] dynamicColumnIndex;

    @Override
    public void initParam(){
        List<String> fromDBColumns = config.getList("fromColumns", String.class);
        List<String> sourceColumns = config.getList("sourceColumns", String.class);
        List<String> columns = config.getList("column", String.class).stream()
                .map(String::toLowerCase)
                .collect(Collectors.toList());

        List<PartitionedField> partitionedFields = new ArrayList<>();
        // partitionedFields is parsed as a JSON list, and each element goes back through JSON into
        // a PartitionedField. If parsing yields null, requireNonNull throws.
        Objects.requireNonNull(JsonUtil.parseToObject(config.getConfiguration("partitionedFields").toJSON(), List.class))
                .forEach(e->{partitionedFields.add(JsonUtil.parseToObject(JsonUtil.toJsonString(e), PartitionedField.class));});

        List<PartitionedField> staticPartitionedFields = partitionedFields.stream().filter(field -> field.getMethod() == PartitionedField.PartitionedMethod.STATIC).collect(Collectors.toList());
        List<PartitionedField> dynamicPartitionedFields = partitionedFields.stream().filter(field -> field.getMethod() == PartitionedField.PartitionedMethod.DYNAMIC).collect(Collectors.toList());
        int partitionSize = staticPartitionedFields.size();

        sourceAllMetaColumns = hiveHDFSDataSource.getColumnMetaDataByTable(connName, dbTable);
        targetWriterMetaColumns = new ArrayList<>();
        // One slot for each configured column that is not a static partition field; for example,
        // columns [id, name, dt] with static dt give length 2.
        int[] columnIndex = new int[(int) columns.stream().filter(column -> staticPartitionedFields.stream().noneMatch(field -> field.getName().equalsIgnoreCase(column))).count()];
        int j = 0;
        for (int i = 0; i < columns.size(); i++) {
            String columnName = columns.get(i).toLowerCase();
            if (staticPartitionedFields.stream().noneMatch(field -> field.getName().equalsIgnoreCase(columnName))){
                // Each kept column must appear in the table metadata under exactly this lowercase
                // name, or get() throws. Its source position is found by looking up the i-th
                // source column among the from-columns.
                targetWriterMetaColumns.add(sourceAllMetaColumns.stream().filter(e -> e.getName().equals(columnName)).findFirst().get());
                int fromColumnIndex = fromDBColumns.indexOf(sourceColumns.get(i));
                columnIndex[j++] = fromColumnIndex;
            }
        }
        this.columnIndex = columnIndex;
        // Example: written columns [id, name, region] with dynamic field region give
        // dynamicColumnIndex [2].
        dynamicColumnIndex = new int[dynamicPartitionedFields.size()];
        int j1 = 0;
        for (int i = 0; i < targetWriterMetaColumns.size(); i++) {
            String name = targetWriterMetaColumns.get(i).getName();
            if (dynamicPartitionedFields.stream().anyMatch(field -> field.getName().equalsIgnoreCase(name))) {
                dynamicColumnIndex[j1++] = i;
            }
        }
        initConf();
        // Static fields map each name to its fixed value, and duplicate static names make toMap
        // throw. Dynamic names are sorted by level and lowercased; for example, region at level 2
        // and city at level 1 give [city, region].
        Map<String, Object> staticPartitionSpec = staticPartitionedFields.stream().collect(Collectors.toMap(PartitionedField::getName, PartitionedField::getValue));
        List<String> dynamicCols = dynamicPartitionedFields.stream()
                .sorted(Comparator.comparingInt(PartitionedField::getLevel))
                .map(field -> field.getName().toLowerCase())
                .collect(Collectors.toList());
        // Walks the table columns in metadata order and skips every partition field. Each written
        // column adds its name and each other column adds a null placeholder, so positions follow
        // the table layout. Dynamic columns then end up once at the end. Example: table [id, name,
        // note, dt, region], written [id, name, region], static dt and dynamic region give [id,
        // name, null, region].
        List<String> targetWriterCols = new ArrayList<>();
        for (DPMetaColumn sourceAllMetaColumn : sourceAllMetaColumns) {
            String name = sourceAllMetaColumn.getName();
            if (partitionedFields.stream().map(PartitionedField::getName).anyMatch(name::equalsIgnoreCase)){
                continue;
            }
            if (targetWriterMetaColumns.stream().map(DPMetaColumn::getName).anyMatch(name::equalsIgnoreCase)){
                targetWriterCols.add(name);
            }else {
                targetWriterCols.add(null);
            }
        }
        targetWriterCols.removeAll(dynamicCols);
        targetWriterCols.addAll(dynamicCols);

        // As in the parent, the generated text is split on semicolons into preparatory statements
        // and a final insert.
        String[] sqls = hiveHDFSDialect.partitionInsertIntoFromExternalSql(hiveHDFSDialect.fullNameWithQuote(dbTable), externalTableName, dynamicCols, staticPartitionSpec, targetWriterCols)
                .split(";");
        if (sqls.length > 1) {
            insertSql = sqls[sqls.length - 1];
            preSqls = Arrays.asList(sqls).subList(0, sqls.length - 1);
        } else {
            insertSql = sqls[0];
            preSqls = new ArrayList<>();
        }
    }

    /**
     * Must run after targetWriterMetaColumns is built, because columnType is set from it. The rest
     * repeats the parent's HDFS, Kerberos and ORC writer settings.
     */
    private void initConf(){
        config.set("columnType", targetWriterMetaColumns);
        JDBCDatabaseConnection hiveConnection =
                (JDBCDatabaseConnection) ConnectionConfig
                        .getInstance()
                        .getConnection(connName);
        Objects.requireNonNull(hiveConnection, String.format("Connection[%s] cannot found.", connName));
        config.set("hdfsUrl", hiveConnection.getProperties().get("hdfsUrl"));
        if (hiveConnection.getAuthentication() instanceof KerberosAuthentication) {
            KerberosAuthentication kerberosAuthentication = (KerberosAuthentication) hiveConnection.getAuthentication();
            config.set("haveKerberos", "true");
            config.set("kerberosKeytabFilePath", kerberosAuthentication.getKeyPath());
            config.set("useJaas", kerberosAuthentication.getUseJaas() ? "true" : "");
            config.set("kerberosPrincipal", kerberosAuthentication.getPrincipal());
            config.set("kr5Path", kerberosAuthentication.getKrb5Path());
        }
        config.set("file_type", "Orc");
        config.set("file_system_type", "HDFS");
        config.set("output_dir", outputDir);
        config.set("output_file_name", UUID.randomUUID().toString());
        config.set("current_batch_count", getBatchSize());
        config.set("supportUnknownVersion", supportUnknownVersion());
    }

}
