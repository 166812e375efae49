/*
 * String column whose casts to date or timestamp parse the text with a pattern through to_date or
 * to_timestamp. Any other target falls back to the plain cast.
 */
package com.fr.dp.etl.spark.io.column;

import com.solberix.utils.StringUtils;
import com.fr.dp.etl.common.TypeChangeEntity;
import com.fr.dp.etl.util.SparkDataTypeUtils;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;

public class SparkStringColumn extends SparkColumn {
    public SparkStringColumn(Column column) {
        super(column);
    }

    @Override
    public SparkColumn cast(TypeChangeEntity changeEntity) {
        DataType dataType = SparkDataTypeUtils.typeName2DataType(changeEntity.getType());
        // For a date target, an empty format means yyyy-MM-dd, so the text is expected as a
        // four-digit year, month and day separated by hyphens.
        if (DataTypes.DateType.equals(dataType)) {
            return SparkColumnFactory.INSTANCE.createSparkColumn(
                    dataType,
                    functions.to_date(
                            column,
                            StringUtils.isEmpty(changeEntity.getFormat()) ? "yyyy-MM-dd" : changeEntity.getFormat()
                    )
            );
        } else if (DataTypes.TimestampType.equals(dataType)) {
            return SparkColumnFactory.INSTANCE.createSparkColumn(
                    dataType,
                    functions.to_timestamp(column,
                            StringUtils.isEmpty(changeEntity.getFormat()) ? "yyyy-MM-dd HH:mm:ss" : changeEntity.getFormat()
                    )
            );
        } else {
            return super.cast(changeEntity);
        }
    }

    @Override
    protected SparkColumn createSparkColumn(Column column) {
        return new SparkStringColumn(column);
    }
}
