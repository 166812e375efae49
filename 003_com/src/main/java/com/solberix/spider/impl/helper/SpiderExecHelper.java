/*
 * Helpers for answering simple queries directly from data models. compute handles a criteria only
 * when it has no conditions, groups, orders, having conditions or custom grouping, and every
 * projection is a plain field. In that case it picks the projected columns out of the entity's
 * data model by name and applies any limit. createMemoryCriteria wraps a computed model as the
 * entity of a new criteria. spiderSupport decides recursively whether an entity is supported.
 */
package com.solberix.spider.impl.helper;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.impl.criterion.entity.AbstractAnalysisEntity;
import com.solberix.impl.criterion.projection.AbstractProjectionVisitor;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.datamodel.ColOffsetDataModel;
import com.solberix.impl.datamodel.LimitDataModel;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.spider.api.SpiderDataModelEntity;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.api.SpiderLimitEntity;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.data.NullUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class SpiderExecHelper {


    /**
     * 执行查询
     *
     * @param baseCriteria 执行单元（部分）
     * @return 可能的返回结果
     */
    public static Optional<DataModel> compute(BaseCriteria baseCriteria) {
        // When this check passes, computeDataModel casts the entity to SpiderDataModelEntity.
        // Callers must therefore pass criteria whose entity has that type.
        if (onlyFieldProjection(baseCriteria)) {
            return Optional.of(computeDataModel(baseCriteria));
        }
        return Optional.empty();
    }

    /**
     * 只有 字段投影 c_key 的限制条件
     * select c_a c_key from table;
     *
     * @param baseCriteria 执行单元（部分）
     * @return 是否所有投影都为FieldProjection
     */
    public static boolean onlyFieldProjection(BaseCriteria baseCriteria) {
        return CollectionUtils.isEmpty(baseCriteria.getConditions())
                && CollectionUtils.isEmpty(baseCriteria.getGroups())
                && CollectionUtils.isEmpty(baseCriteria.getOrders())
                && CollectionUtils.isEmpty(baseCriteria.getHavingConditions())
                && NullUtils.isNull(baseCriteria.getCustomGroupInfo()) &&
                (CollectionUtils.isEmpty(baseCriteria.getProjections())
                        || baseCriteria.getProjections().stream()
                        .allMatch(p -> p.accept(
                                new AbstractProjectionVisitor<Boolean>() {
                                    @Override
                                    public Boolean visit(FieldProjection projection) {
                                        return true;
                                    }
                                }))
                );
    }

    /**
     * 按投影名从全字段中取出对应列，有分页参数时再做分页
     * <p>
     * select 0,1 from table <br/> (c_a,c_b)
     *
     * @param dataModel    全量数据的数据模型
     * @param fields       输入的全字段上下文
     * @param baseCriteria criteria
     * @return 返回值-c_a,c_b
     */
    public static DataModel selectField(DataModel dataModel, List<Field> fields, BaseCriteria baseCriteria) {
        //投影过滤字段
        String[] projections = baseCriteria.getProjections().stream().map(Projection::getName).toArray(String[]::new);
        //提取字段名
        List<String> fieldNames = fields.stream().map(ColumnMeta::getName).collect(Collectors.toList());
        //排序位置
        int[] offset = new int[projections.length];
        for (int i = 0; i < projections.length; i++) {
            // indexOf gives -1 when a projection name is not among the fields, and the first
            // position when names repeat. For example, projections [c_b,c_a] over fields
            // [c_a,c_b,c_c] give offset [1,0].
            offset[i] = fieldNames.indexOf(projections[i]);
        }
        DataModel data = ColOffsetDataModel.create(dataModel, offset);
        //分页参数
        if (baseCriteria.getLimit() != null) {
            // Paging is layered on top of the column view, using the criteria's limit and offset,
            // and only when the criteria carries a limit.
            data = LimitDataModel.create(data, baseCriteria.getLimit().getLimit(), baseCriteria.getLimit().getOffset());
        }
        return data;
    }


    /**
     * 计算只有字段投影的datamodel
     * select c_a c_key from db table.
     *
     * @param baseCriteria 投影
     * @return 数据模型
     */
    public static DataModel computeDataModel(BaseCriteria baseCriteria) {
        SpiderDataModelEntity entity = (SpiderDataModelEntity) baseCriteria.getEntity();
        return selectField(entity.getDataModel(), entity.getFields(), baseCriteria);
    }


    /**
     * 根据原criteria和datamodel派生出一个以该dataModel为实体的criteria
     *
     * @param baseCriteria criteria
     * @param dataModel    dataModel
     * @return criteria
     */
    public static BaseCriteria createMemoryCriteria(BaseCriteria baseCriteria, DataModel dataModel) {

        // The fields come from the original entity. selectField matches projection names against
        // these fields, so the model's columns should line up with them.
        List<Field> fields = baseCriteria.getEntity().getFields();
        SpiderDataModelEntity spiderDataModelEntity = new SpiderDataModelEntity("memory", fields, dataModel);

        return new BaseCriteriaBuilder(baseCriteria)
                .setEntity(spiderDataModelEntity).build();
    }


    public static boolean spiderSupport(Entity entity) {
        if (entity instanceof AbstractAnalysisEntity) {
            AbstractAnalysisEntity analysisEntity = (AbstractAnalysisEntity) entity;
            // Only the first ETL operator decides support. A SELECT_TABLE source is checked
            // recursively through its inner criteria's entity, a DATA_MODEL source is supported,
            // and any other type is not.
            List<ETLOperator> etlOperators = new ArrayList<>(analysisEntity.getEtlOperators());
            ETLOperator firstElement = CollectionUtils.getFirstElement(etlOperators);
            if (firstElement.getETLType() == DefaultETLType.SELECT_TABLE) {
                BaseCriteria baseCriteria = ((ETLSelectTableOperator) firstElement).getBaseCriteria();
                // Recursion unwinds nested analysis entities. For example, an analysis entity over
                // a select-table on a SpiderEntity returns true.
                return spiderSupport(baseCriteria.getEntity());
            } else if (firstElement.getETLType() == DefaultETLType.DATA_MODEL) {
                return true;
            } else {
                return false;
            }
        } else {
            // Entities that are not analysis entities are supported only when they are spider,
            // spider-limit or join entities.
            return entity instanceof SpiderEntity
                    || entity instanceof SpiderLimitEntity
                    || entity instanceof JoinEntity;
        }
    }


}
