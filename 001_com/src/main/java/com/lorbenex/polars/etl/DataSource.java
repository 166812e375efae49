/*
 * Contract for a scan source in a plan: it names its output variables, hands out block iterators,
 * and can be narrowed by column pruning or by a pushed-down filter. Only createBlockIterator,
 * getOutputs and pruneOutputs have no default. By default open does nothing, supportPushDownFilter
 * reports false, and filter and encode throw UnsupportedOperationException.
 */
package com.lorbenex.polars.etl;

import com.lorbenex.polars.block.planner.plan.PlanNodeSerializerContext;
import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;
import java.util.Optional;

public interface DataSource {

    BlockIterator<Context> createBlockIterator(PrimaryContext context);

    List<VariableReferenceExpression> getOutputs();

    /**
     * opens the source
     */
    default void open(PrimaryContext primaryContext) {

    }

    /**
     * 输出的列的类型信息，其中包含列统计信息结构(ColumnStatistics)和字典(Dictionay)和索引(Index)的id
     *
     * @param primaryContext
     * @return
     */
    default ImmutableList<Field> getOutputFields(PrimaryContext primaryContext) {
        // Builds one Field per output, in the same order as getOutputs, using the single-argument
        // Field constructor.
        return ImmutableList.copyOf(getOutputs().stream().map(Field::new).toArray(Field[]::new));
    }

    /**
     * 列裁剪
     *
     * @return 裁剪后的源
     */
    DataSource pruneOutputs(List<VariableReferenceExpression> newOutputs);

    /**
     * 是否支持 filter 下推到 scan 执行
     *
     * @return 默认不支持
     */
    default boolean supportPushDownFilter() {
        return false;
    }

    /**
     * 获取当前的过滤表达式
     *
     * @return 用于查看当前过滤表达式
     */
    default Optional<RowExpression> getFilter() {
        return Optional.empty();
    }

    /**
     * 在 source 上仅仅下推 filter 表达式
     *
     * @param predicate 下推表达式
     * @return 经过处理的数据源
     */
    default DataSource filter(RowExpression predicate) {
        // Callers should check supportPushDownFilter first, since this default throws with the
        // implementing class name.
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void encode(DataSourceNodeProto.Builder builder, PlanNodeSerializerContext context) {
        // Because this default throws, only sources that override it can be written into a plan
        // proto.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " 不支持序列化");
    }
}
