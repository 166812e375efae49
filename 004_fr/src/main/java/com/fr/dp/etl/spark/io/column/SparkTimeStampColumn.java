/*
 * Timestamp column whose cast to string renders the value with a pattern through date_format.
 * Other targets fall back to the plain cast.
 */
package com.fr.dp.etl.spark.io.column;

import com.fr.dp.etl.common.TypeChangeEntity;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.util.StringUtils;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;

public class SparkTimeStampColumn extends SparkColumn {
    public SparkTimeStampColumn(Column column) {
        super(column);
    }

    @Override
    public SparkColumn cast(TypeChangeEntity changeEntity) {
        DataType dataType = SparkDataTypeUtils.typeName2DataType(changeEntity.getType());
        // An empty format gives yyyy-MM-dd HH:mm:ss. Unlike the date default, the string keeps
        // hours, minutes and seconds in 24-hour form.
        if (DataTypes.StringType.equals(dataType)) {
            return SparkColumnFactory.INSTANCE.createSparkColumn(
                    dataType,
                    functions.date_format(
                            column,
                            StringUtils.isEmpty(changeEntity.getFormat()) ? "yyyy-MM-dd HH:mm:ss" : changeEntity.getFormat()
                    )
            );
        }  else {
            return super.cast(changeEntity);
        }
    }

    @Override
    protected SparkColumn createSparkColumn(Column column) {
        return new SparkTimeStampColumn(column);
    }
}
