/*
 * Translates the project's own partition field descriptors into an Iceberg PartitionSpec for a
 * given schema. Each descriptor's type() picks the Iceberg transform. The descriptor is then cast
 * to its matching subclass to read the column name and any parameter, and the transforms are added
 * to one builder in array order.
 */
package com.lorbenex.polars.lake.utils;

import com.lorbenex.polars.spi.data.partition.BucketPartitionField;
import com.lorbenex.polars.spi.data.partition.DayPartitionField;
import com.lorbenex.polars.spi.data.partition.HoursPartitionField;
import com.lorbenex.polars.spi.data.partition.IdentityPartitionField;
import com.lorbenex.polars.spi.data.partition.MonthPartitionField;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.lorbenex.polars.spi.data.partition.TruncatePartitionField;
import com.lorbenex.polars.spi.data.partition.YearPartitionField;

import org.apache.iceberg.PartitionSpec;
import org.apache.iceberg.Schema;

public class ConvertIcebergUtils {

    /**
     * 转换分区列:将 pdl 的分区信息转换成 iceberg 的分区信息
     *
     * @param schema:schema 信息
     * @param fields:分区信息
     * @return PartitionSpec ：iceberg 的分区信息
     */
    public static PartitionSpec toPartitionSpec(Schema schema, PartitionField[] fields) {
        // Null and empty arrays both mean no partitioning, so the schema is not consulted at all.
        if (fields == null || fields.length == 0) {
            return PartitionSpec.unpartitioned();
        }
        // The builder resolves each column name against this schema, so a name that is absent from
        // it fails when the transform is added.
        PartitionSpec.Builder builder = PartitionSpec.builderFor(schema);
        for (PartitionField field : fields) {
            // The cast in each branch relies on type() matching the concrete class; a mismatch
            // throws ClassCastException.
            switch (field.type()) {
                case IDENTITY_PARTITION:
                    builder.identity(((IdentityPartitionField) field).getColName());
                    break;
                case TRUNCATE_PARTITION:
                    // The truncate width comes from getTruncLen; for example, width 10 on a string
                    // column keeps the first 10 characters as the partition value.
                    builder.truncate(((TruncatePartitionField) field).getColName(), ((TruncatePartitionField) field).getTruncLen());
                    break;
                case BUCKET_PARTITION:
                    builder.bucket(((BucketPartitionField) field).getColName(), ((BucketPartitionField) field).getBucketNum());
                    break;
                case YEAR_PARTITION:
                    builder.year(((YearPartitionField) field).getColName());
                    break;
                case MONTH_PARTITION:
                    builder.month(((MonthPartitionField) field).getColName());
                    break;
                case DAY_PARTITION:
                    builder.day(((DayPartitionField) field).getColName());
                    break;
                case HOURS_PARTITION:
                    builder.hour(((HoursPartitionField) field).getColName());
                    break;
                default:
                    // Any type without a branch here aborts the whole conversion instead of
                    // skipping that field.
                    throw new UnsupportedOperationException(field.type().toString());
            }
        }

        return builder.build();
    }
}
