/*
 * Turns a deduplicate operator into query-frame steps that keep one row per distinct combination
 * of the partition fields. On the Polars engine dialect it groups by those fields, takes a first
 * value for every other column, then restores the original column order. On other dialects it adds
 * a ROW_NUMBER window column partitioned by those fields, keeps rows numbered 1 and drops the
 * helper column. Each step is a function of the schema, and later functions read state written by
 * earlier ones, so the frame must evaluate them in the order they are added.
 */
package com.solberix.selector.etl.handler;

import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.impl.operator.ETLDeduplicateOperator;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.rank.RowNumber;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * 去重节点处理器，用来生成ROW_NUMBER列，筛选出行号为1的行
 */
public class DeduplicateNodeHandler implements NodeHandler<ETLDeduplicateOperator> {

    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLDeduplicateOperator operator) {
        List<String> deduplicateColumns = operator.getPartitionFieldNames();
        // With no partition fields there is nothing to deduplicate on, so the frame passes through
        // unchanged.
        if (CollectionUtils.isEmpty(deduplicateColumns)) {
            return queryFrame;
        }
        Dialect dialect = queryFrame.getDialect();
        if (DirectDialectUtils.isPolarsEngineDialect(dialect)) {
            // Filled by the grouping function below and read by the final select, so the grouping
            // function has to run before that select.
            List<String> originColumnSequence = new ArrayList<>();
            // 筛选group by的维度
            Function<Schema, List<Dimension>> howToGetGroups = schema -> {
                schema.getAllColumns().forEach(col -> originColumnSequence.add(col.getAlias()));
                // The group columns follow schema order, not the order of the partition field
                // list.
                return schema.getAllColumns().stream()
                        .filter(col -> deduplicateColumns.contains(col.getAlias()))
                        .collect(Collectors.toList());
            };
            // 其余的维度，取第一个值
            BiFunction<Schema, List<Dimension>, List<Dimension>> howToGetSummaries = (schema, groups) -> schema.getAllColumns()
                    .stream()
                    .filter(col -> !deduplicateColumns.contains(col.getAlias()))
                    .map(col -> BaseDimensions.fixed(groups, BaseDimensions.first(col, false), col.getAlias()))
                    .collect(Collectors.toList());
            queryFrame = queryFrame.groupBy(howToGetGroups, howToGetSummaries);
            // 添加聚合函数后列顺序会变化，找回原先顺序
            Function<Schema, List<Dimension>> howToGetDimensions = schema -> originColumnSequence.stream()
                    .map(schema::getColumnByName)
                    .collect(Collectors.toList());
            return queryFrame.thenSelect(howToGetDimensions);
        } else {
            // 按去重列分区、并新增ROW_NUMBER列
            String[] rowNumberDimensionAlias = new String[1];
            Function<Schema, Pair<Boolean, List<Dimension>>> howToGetAddDimensions = schema -> {
                rowNumberDimensionAlias[0] = uniqueDimensionAlias(schema.getAllColumns(), "rn");
                // partitionBy
                List<Dimension> partitions = deduplicateColumns.stream()
                        .map(schema::getColumnByName)
                        .collect(Collectors.toList());
                // orderBy
                Dimension orderDimension = schema.getAllColumns()
                        .stream()
                        .filter(col -> !deduplicateColumns.contains(col.getAlias()))
                        .findFirst().orElse(schema.getColumnByName(deduplicateColumns.get(0)));
                // The ordering column is the first non-partition column, or the first partition
                // column when every column is a partition field. For example, columns a, b and c
                // deduplicated on a give PARTITION BY a ORDER BY b ASC, and the row numbered 1 in
                // each a-group survives.
                WindowDimension window = BaseDimensions.window(
                        new RowNumber(),
                        partitions,
                        // 部分方言的row_number()不带orderBy
                        WindowFunctionHelper.rowNumberWithoutOrderBy(dialect)
                                ? Collections.emptyList()
                                : CollectionUtils.list(new Order[]{BaseDimRestrictions.orderBy(orderDimension, OrderType.ASC)}),
                        null, false, Type.Int, rowNumberDimensionAlias[0]);
                return new Pair<>(true, CollectionUtils.list(new Dimension[]{window}));
            };
            // The filter and final select below read rowNumberDimensionAlias[0], which is only set
            // once this function has run.
            queryFrame = queryFrame.addSelect(howToGetAddDimensions);
            // filter where
            Function<Schema, List<Condition>> howToGetConditions =
                    schema -> CollectionUtils.list(new Condition[]{BaseDimRestrictions.eq(schema.getColumnByName(rowNumberDimensionAlias[0]), 1)});
            queryFrame = queryFrame.filter(howToGetConditions);
            // remove rn
            Function<Schema, List<Dimension>> howToGetDimensions =
                    schema -> schema.getAllColumns().stream()
                            .filter(col -> !Objects.equals(col.getAlias(), rowNumberDimensionAlias[0]))
                            .collect(Collectors.toList());
            // Dropping the helper column by alias leaves the same columns as the input.
            return queryFrame.thenSelect(howToGetDimensions);
        }
    }

    /**
     * Returns alias when no dimension already uses it, otherwise alias plus 15 random letters,
     * retrying until the result is unused; "rn" stays "rn" unless a column is already named "rn".
     */
    private String uniqueDimensionAlias(List<Dimension> dimensions, String alias) {
        List<String> dimensionAliasList = dimensions.stream()
                .map(Dimension::getAlias)
                .collect(Collectors.toList());
        String newAlias = alias;
        while (dimensionAliasList.contains(newAlias)) {
            newAlias = alias + RandomStringUtils.randomAlphabetic(15);
        }
        return newAlias;
    }

}
