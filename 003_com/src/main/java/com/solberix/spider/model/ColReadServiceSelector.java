/*
 * Builds ColReadService readers in two ways. select wraps a single Columnar according to its
 * storage protocol. selectByProjection walks a projection tree with a visitor, recursing into
 * inner projections and asking the readable for field columns. Each created service is stored in
 * closeResource under its projection, so a projection seen twice gets the same service, and the
 * caller holds every service made here in one map.
 */
package com.solberix.spider.model;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.spider.common.struct.columnar.DicColumnar;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.db.table.function.Function;
import com.solberix.spider.utils.VisitorUtils;
import com.solberix.spider.zcube.column.FunctionCastService;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ColReadServiceSelector {

    /**
     * Fixed key under which the readable's mark service is cached; constants read their row count
     * from it.
     */
    private static final Projection MARK_PROJECTION = BaseProjections.constant("##mark", Type.String);

    /**
     * Sequence, dictionary and multi protocols each get their own memory service; any other
     * protocol throws, with the protocol as the message.
     */
    public static ColReadService select(Columnar columnar) {
        ColumnMeta meta = columnar.getMeta();
        switch (meta.getProtocol()) {
            case SEQUENCE:
                return new MemorySeqService<>(columnar);
            case DICTIONARY:
                return new MemoryDicService<>((DicColumnar) columnar);
            case MULTI:
                return new MemoryMultiService<>((MultiColumnar) columnar);
            default:
                throw new IllegalStateException(String.valueOf(meta.getProtocol()));
        }
    }

    public static ColReadService selectByProjection(final ColumnRandomReadable readable, Projection projection,
                                                    Map<Projection, ColReadService> closeResource) {

        return projection.accept(new ExtendProjectionVisitor<ColReadService>() {

            @Override
            public ColReadService visit(WindowProjection projection) {
                // Window projections cannot be read this way and always throw.
                throw new UnsupportedOperationException();
            }

            /**
             * 针对 function(field()) 的实现，支持 function to  ColumnRandomRead，
             * 目前仅支持 日期相关的各种函数
             */
            @Override
            public ColReadService visit(DateFunctionProjection projection) {
                // A date function applied directly to a field is pushed down to the readable; over
                // anything else, the inner service is resolved first and wrapped in a
                // FunctionCastService.
                DisaggregateProjection inner = (DisaggregateProjection) projection.getProjection();
                final Function function = Function.from(projection);
                if (VisitorUtils.isField(inner)) {
                    return closeResource.computeIfAbsent(projection, key -> {
                        return readable.getColumnRandomRead(function, ((FieldProjection) inner).getFieldName());
                    });
                } else {
                    // The inner service is resolved before computeIfAbsent, so this recursive
                    // call, which itself writes to closeResource, does not run inside the mapping
                    // function.
                    final ColReadService service = selectByProjection(readable, projection.getProjection(), closeResource);
                    return closeResource.computeIfAbsent(projection, key -> {
                        return new FunctionCastService(service, function);
                    });
                }
            }

            @Override
            public ColReadService visit(AggregateBasicFunctionProjection projection) {
                // Returns the service of the inner projection only; no aggregate function is
                // applied here.
                DisaggregateProjection inner = projection.getProjection();
                return selectByProjection(readable, inner, closeResource);
            }

            @Override
            public ColReadService visit(AggregateFormulaProjection projection) {
                throw new UnsupportedOperationException(String.valueOf(projection));
            }

            @Override
            public ColReadService visit(DisaggregateBasicFunctionProjection projection) {
                DisaggregateProjection inner = projection.getProjection();
                // Same push-down rule as for date functions: field arguments go to the readable
                // along with the function, and other arguments are wrapped.
                final Function function = Function.from(projection);
                if (VisitorUtils.isField(inner)) {
                    return closeResource.computeIfAbsent(projection, key -> {
                        return readable.getColumnRandomRead(function, ((FieldProjection) inner).getFieldName());
                    });
                } else {
                    final ColReadService service = selectByProjection(readable, projection.getProjection(), closeResource);
                    return closeResource.computeIfAbsent(projection, key -> {
                        return new FunctionCastService(service, function);
                    });
                }
            }

            @Override
            public ColReadService visit(DisaggregateFormulaProjection projection) {
                // Each formula parameter name is bound to the service resolved for its projection.
                Map<String, ColReadService> map = new HashMap<>();
                projection.getParas().forEach((key, value)-> {
                    ColReadService service = map.put(key, selectByProjection(readable, value, closeResource));
                });

                // The row count comes from any parameter's service; with no parameters, a count
                // projection is resolved instead to supply it. For example, a formula over two
                // fields of 1,000 rows gets a rowCount of 1,000.
                Optional<ColReadService> any = map.values().stream().findAny();
                int rowCount = any.map(ColReadService::getRowCount)
                        .orElseGet(() -> selectByProjection(readable, BaseProjections.count(), closeResource).getRowCount());
                // 嵌套计算，根据大公式，成小公式，返回最终 column
                return closeResource.computeIfAbsent(projection,
                        key -> FormulaFactory.create(map, projection.getFormula(), projection.getType(), rowCount));
            }

            @Override
            public ColReadService visit(FieldProjection projection) {
                // Field columns are fetched by name and cached under the field projection.
                return closeResource.computeIfAbsent(projection, p -> readable.getColumnRandomRead(projection.getFieldName()));
            }

            @Override
            public ColReadService visit(ConstantProjection projection) {
                // The mark service is cached under MARK_PROJECTION and used only for its row
                // count, so a constant column is as long as the readable.
                final ColReadService service = closeResource.computeIfAbsent(MARK_PROJECTION, p -> readable.getMark());

                return closeResource.computeIfAbsent(projection, p -> {
                    return new ConstantService<>(projection.getValue(), projection.getType(), service.getRowCount());
                });
            }

            @Override
            public ColReadService visit(CaseWhenProjection projection) {

                // The inner service is resolved outside computeIfAbsent for the same reason as
                // above; the mapping puts each value into its case-when group label.
                ColReadService inner = selectByProjection(readable, projection.getProjection(), closeResource);

                return closeResource.computeIfAbsent(projection, p -> {
                    return CaseWhenFactory.create(inner, o -> projection.getCaseWhen().getBelongToGroup(o));
                });
            }
        });

    }


}
