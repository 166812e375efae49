/*
 * Holds a partition definition shared by the PostgreSQL-family dialects: the partition form, the
 * partition column names and the per-partition entries, whose condition type T is fixed by each
 * dialect's deserializer. Besides plain accessors, it checks that a primary key covers every
 * partition column and raises a localized error when it does not.
 */
package com.fr.dp.datasource.dialect.pg.partition;

import com.fr.dp.datasource.dialect.pg.partition.info.PostgresSeriesPartitionInfo;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.IPartitionCondition;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.locale.InterProviderFactory;

import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractPostgresSeriesPartitionConfig<T extends IPartitionCondition> {
    protected PostgresSeriesPartitionForm partitionForm;
    /**
     * Bare column names without quotes; the primary-key check adds double quotes before comparing.
     */
    protected List<String> partitionFields;
    protected List<PostgresSeriesPartitionInfo<T>> partitionsInfo;

    public PostgresSeriesPartitionForm getPartitionForm() {
        return partitionForm;
    }

    public void setPartitionForm(PostgresSeriesPartitionForm partitionForm) {
        this.partitionForm = partitionForm;
    }

    public List<String> getPartitionFields() {
        return partitionFields;
    }

    public void setPartitionFields(List<String> partitionFields) {
        this.partitionFields = partitionFields;
    }

    public List<PostgresSeriesPartitionInfo<T>> getPartitionsInfo() {
        return partitionsInfo;
    }

    public void setPartitionsInfo(List<PostgresSeriesPartitionInfo<T>> partitionsInfo) {
        this.partitionsInfo = partitionsInfo;
    }

    // 判断主键是否包含是分区字段
    public void checkPkContainsPartitionField(List<String> pkColumns) {
        // A null or empty key list skips the check entirely, so a table without a primary key
        // always passes.
        if (pkColumns != null && !pkColumns.isEmpty()) {
            // 主键列名带双引号，如 "columnName"，分区字段加上双引号后再比较
            List<String> partitonColums = this.partitionFields.stream().map(p -> String.format("\"%s\"", p)).collect(Collectors.toList());
            // Exact, case-sensitive string match: keys ["id","dt"] with fields [dt] pass, while
            // fields [region] throw the partition-key error.
            if (!pkColumns.containsAll(partitonColums)) {
                throw FineDPException.asException(DBErrorCode.PG_PARTITION_KEY_NOT_SUBSET_OF_PRIMARY_KEY_ERROR,
                        InterProviderFactory.getProvider().getLocText("FDL_DataDev_PG_Partition_Key_Config_Error"));
            }
        }
    }
}
