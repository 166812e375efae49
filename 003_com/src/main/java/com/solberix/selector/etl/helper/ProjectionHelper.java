/*
 * Rewrites projection trees so that field references built against a JoinEntity point at the
 * output names of the MultipleEntity that replaced it. transformProjectionForMultiple recurses
 * through the tree with a visitor, rebuilding each wrapper projection around its transformed child
 * while copying function, type and alias. Only FieldProjection leaves change names, via getName
 * and getMultipleEntityFieldName. JoinTransformer.handleJoin calls it for projections, groups and
 * orders.
 */
package com.solberix.selector.etl.helper;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class ProjectionHelper {
    /**
     * Each wrapper branch returns a new projection of the kind it received, which the casts in the
     * wrapper branches depend on; constants come back as the same instance.
     */
    @NotNull
    public static Projection transformProjectionForMultiple(MultipleEntity multipleEntity, JoinEntity entity, Projection projection) {
        // A fresh anonymous visitor is built on every call. Recursion goes back through this
        // method, so the same multipleEntity and entity pair reaches every level of the tree.
        return projection.accept(new ExtendProjectionVisitor<Projection>() {

            // Only the partition projections are remapped; order-by, frame, function, type and
            // alias are passed through unchanged.
            @Override
            public Projection visit(WindowProjection projection) {
                return new WindowProjection(
                        projection.getFunction(),
                        projection.getPartitionBy().stream().map(partitionProjection -> transformProjectionForMultiple(multipleEntity,
                                entity, partitionProjection)).collect(Collectors.toList()),
                        projection.getOrderBy(),
                        projection.getFrame(),
                        projection.getType(),
                        projection.getAlias());
            }

            @Override
            public Projection visit(DateFunctionProjection projection) {
                return new DateFunctionProjection(
                        projection.getFunction(),
                        transformProjectionForMultiple(multipleEntity, entity, projection.getProjection()),
                        projection.getType(),
                        projection.getAlias()
                );
            }

            // The inner projection is transformed first and cast back to DisaggregateProjection
            // for the constructor.
            @Override
            public Projection visit(AggregateBasicFunctionProjection projection) {
                return new AggregateBasicFunctionProjection(
                        projection.getFunction(),
                        (DisaggregateProjection) transformProjectionForMultiple(multipleEntity, entity, projection.getProjection()),
                        projection.getType(),
                        projection.getAlias()
                );
            }

            @Override
            public Projection visit(AggregateFormulaProjection projection) {
                // Parameters are rebuilt into a new HashMap under the same keys, each value
                // transformed recursively; the original map is not modified.
                Map<String, AggregateProjection> paras = projection.getParas();
                Map<String, AggregateProjection> newParas = new HashMap<>();
                paras.forEach((String key, AggregateProjection value) -> {
                    AggregateProjection previous = newParas.put(key, (AggregateProjection) transformProjectionForMultiple(multipleEntity, entity, value));
                });
                return new AggregateFormulaProjection(
                        projection.getFormula(),
                        newParas,
                        projection.getType(),
                        projection.getAlias()
                );
            }

            @Override
            public Projection visit(DisaggregateBasicFunctionProjection projection) {
                return new DisaggregateBasicFunctionProjection(
                        projection.getFunction(),
                        (DisaggregateProjection) transformProjectionForMultiple(multipleEntity, entity, projection.getProjection()),
                        projection.getType(),
                        projection.getAlias()
                );
            }

            @Override
            public Projection visit(DisaggregateFormulaProjection projection) {
                // Same key-preserving rebuild as the aggregate formula branch, applied to
                // disaggregate parameters.
                Map<String, DisaggregateProjection> paras = projection.getParas();
                Map<String, DisaggregateProjection> newParas = new HashMap<>();
                paras.forEach((String key, DisaggregateProjection value) -> {
                    DisaggregateProjection previous = newParas.put(key, (DisaggregateProjection) transformProjectionForMultiple(multipleEntity, entity, value));
                });
                return new DisaggregateFormulaProjection(
                        projection.getFormula(),
                        newParas,
                        projection.getType(),
                        projection.getAlias()
                );
            }

            // The field's name in the join entity is replaced by the multiple entity's output
            // name. Type and alias are kept, so the projection's alias does not change.
            @Override
            public Projection visit(FieldProjection projection) {
                String fieldName = getName(projection);
                return BaseProjections.field(
                        getMultipleEntityFieldName(fieldName, entity, multipleEntity),
                        projection.getType(),
                        projection.getAlias());
            }

            // Constants reference no field and need no remapping.
            @Override
            public Projection visit(ConstantProjection projection) {
                return projection;
            }

            // Only the inner projection is remapped; the case-when rules and options are reused as
            // given.
            @Override
            public Projection visit(CaseWhenProjection projection) {
                return new CaseWhenProjection(
                        (DisaggregateProjection) transformProjectionForMultiple(multipleEntity, entity, projection.getProjection()),
                        projection.getCaseWhen(),
                        projection.getOptions(),
                        projection.getType(),
                        projection.getAlias());
            }
        });
    }

    /**
     * Two-step lookup. The join entity first resolves its field name to the source table and that
     * table's own field name. The multiple entity then gives the output name it assigned to that
     * table and field.
     */
    private static String getMultipleEntityFieldName(String fieldName, JoinEntity joinEntity, MultipleEntity multipleEntity) {
        Table table = joinEntity.getOriginEntity(fieldName);
        String originFieldName = joinEntity.getOriginFieldName(fieldName);
        return multipleEntity.getOutputFieldName(originFieldName, table);
    }

    /**
     * The name used as the lookup key: the field name for FieldProjection, and the projection's
     * own name for every other kind.
     */
    public static String getName(Projection projection) {
        return projection.accept(new ExtendProjectionVisitor<String>() {
            @Override
            public String visit(WindowProjection projection) {
                return projection.getName();
            }

            @Override
            public String visit(DateFunctionProjection projection) {
                return projection.getName();
            }

            @Override
            public String visit(AggregateBasicFunctionProjection projection) {
                return projection.getName();
            }

            @Override
            public String visit(AggregateFormulaProjection projection) {
                return projection.getName();
            }

            @Override
            public String visit(DisaggregateBasicFunctionProjection projection) {
                return projection.getName();
            }

            @Override
            public String visit(DisaggregateFormulaProjection projection) {
                return projection.getName();
            }

            @Override
            public String visit(FieldProjection projection) {
                return projection.getFieldName();
            }

            @Override
            public String visit(ConstantProjection projection) {
                return projection.getName();
            }

            @Override
            public String visit(CaseWhenProjection projection) {
                return projection.getName();
            }
        });
    }
}
