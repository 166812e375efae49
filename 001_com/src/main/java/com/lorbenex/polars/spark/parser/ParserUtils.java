/*
 * Static helpers only, so the constructor is private and no instance is ever made.
 */
package com.lorbenex.polars.spark.parser;

import com.lorbenex.polars.spark.util.EscapeUtil;
import com.lorbenex.polars.spi.base.SortSchema;

import java.util.List;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * Helpers shared by the plan-to-Spark conversion.
 */
public final class ParserUtils {

    private ParserUtils() {
    }

    /**
     * Sort columns of the dataset in schema order, each with its direction and null placement.
     */
    public static Column[] transOrders(Dataset<Row> dataset, List<SortSchema> sortSchemas) {
        // One Spark column per sort schema, in the same order, so the first entry is the primary
        // sort key; an empty list gives an empty array.
        Column[] orders = new Column[sortSchemas.size()];
        for (int i = 0; i < orders.length; i++) {
            SortSchema schema = sortSchemas.get(i);
            // The name is escaped before lookup because col parses the string it gets.
            Column column = dataset.col(EscapeUtil.getEscapeName(schema.getName()));
            switch (schema.getOrder()) {
                case ASC_NULLS_FIRST:
                    orders[i] = column.asc_nulls_first();
                    break;
                case ASC_NULLS_LAST:
                    orders[i] = column.asc_nulls_last();
                    break;
                case DESC_NULLS_FIRST:
                    orders[i] = column.desc_nulls_first();
                    break;
                case DESC_NULLS_LAST:
                    orders[i] = column.desc_nulls_last();
                    break;
                // Any other order value throws, so an unknown order kind fails the conversion
                // instead of sorting with a guessed direction.
                default:
                    throw new UnsupportedOperationException(String.valueOf(schema.getOrder()));
            }
        }
        return orders;
    }
}
