/*
 * Collects the distinct names of all fields a criteria query touches, across its select
 * projections, conditions, group keys and orders. The constructor keeps one criteria object and
 * creates three visitors once. parseCriteriaProjection gathers projections from the four sections
 * in a fixed order, and getAllUsedProjection drops duplicates. Each remaining projection is then
 * handed to the field visitor to get the plain fields it depends on, and getAllUseFieldNames
 * reduces those to unique names. Nothing is cached, so every call rereads the criteria's current
 * lists.
 */
package com.solberix.api.criterion;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.OrderVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.impl.criterion.condition.ConditionProjectionVisitor;
import com.solberix.impl.criterion.order.OrderProjectionVisitor;
import com.solberix.impl.criterion.projection.ProjectionListFieldVisitor;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class BaseCriteriaAllFieldHelper {
    /**
     * Only the constructor assigns this, and every parse method reads its lists afresh on each
     * call.
     */
    private BaseCriteria baseCriteria;
    /**
     * The visitors are created once per helper and reused for every projection, condition and
     * order visited.
     */
    private final ProjectionVisitor<List<FieldProjection>> projectionFieldVisitor;
    private final ConditionVisitor<List<Projection>> conditionProjectionVisitor;
    private final OrderVisitor<List<Projection>> orderProjectionVisitor;

    public BaseCriteriaAllFieldHelper(BaseCriteria baseCriteria) {
        this.baseCriteria = baseCriteria;
        this.projectionFieldVisitor = new ProjectionListFieldVisitor();
        this.conditionProjectionVisitor = new ConditionProjectionVisitor();
        this.orderProjectionVisitor = new OrderProjectionVisitor();
    }

    /**
     * 返回使用到所有字段名
     *
     * @return
     */
    public List<String> getAllUseFieldNames() {
        // Duplicates are removed twice: first as whole FieldProjection objects in getAllUseFields,
        // then by name here. Two field projections that differ in anything but the name therefore
        // still give one entry, and the order follows first appearance.
        return getAllUseFields().stream().map(FieldProjection::getFieldName).distinct().collect(Collectors.toList());
    }

    /**
     * 获取使用到的所有字段
     * @return
     */
    private List<FieldProjection> getAllUseFields() {
        // One projection can expand to several fields through the visitor, so the per-projection
        // lists are flattened before distinct, which relies on FieldProjection equality.
        return getAllUsedProjection().stream().map(this::getFieldInProjection).flatMap(Collection::stream).distinct().collect(Collectors.toList());

    }

    /**
     * 获得依赖字段
     *
     * @param projection
     * @return
     */
    private List<FieldProjection> getFieldInProjection(Projection projection) {
        // The projection's accept picks the visitor method for its own concrete kind, and that
        // method returns the fields beneath it.
        return projection.accept(projectionFieldVisitor);
    }

    /**
     * 解析条件中使用到的字段
     *
     * @return
     */
    protected List<Projection> parseCriteriaProjection() {
        // Sections are appended in a fixed order (select columns, conditions, group keys, orders)
        // and duplicates are kept here. Callers that want unique entries use getAllUsedProjection.
        List<Projection> usedProjectionList = new ArrayList<>();
        CollectionUtils.putAllIfNotNull(usedProjectionList, parseProjection());
        CollectionUtils.putAllIfNotNull(usedProjectionList, parseCondition());
        CollectionUtils.putAllIfNotNull(usedProjectionList, parseGroup());
        CollectionUtils.putAllIfNotNull(usedProjectionList, parseOrder());
        return usedProjectionList;
    }

    public List<Projection> getAllUsedProjection() {
        // distinct keeps the first occurrence, so the overall order matches
        // parseCriteriaProjection with later repeats dropped.
        return parseCriteriaProjection().stream().distinct().collect(Collectors.toList());
    }

    /**
     * 获得排序中使用到的所有字段
     *
     * @return
     */
    private List<Projection> parseOrder() {
        // A null or empty section yields a fresh empty list rather than null. The other three
        // parse methods follow the same pattern.
        if (CollectionUtils.isEmpty(baseCriteria.getOrders())) {
            return new ArrayList<>();
        }
        // One order can yield several projections through the visitor, so the results are
        // flattened into one list.
        return baseCriteria.getOrders().stream().map(order -> order.accept(orderProjectionVisitor)).flatMap(Collection::stream).collect(Collectors.toList());
    }

    /**
     * 获得所有group使用到的字段
     *
     * @return
     */
    private List<Projection> parseGroup() {
        if (CollectionUtils.isEmpty(baseCriteria.getGroups())) {
            return new ArrayList<>();
        }
        // Each group contributes exactly its one projection directly, without going through a
        // visitor as conditions and orders do.
        return baseCriteria.getGroups().stream().map(Group::getProjection).collect(Collectors.toList());
    }

    /**
     * 获得所有条件中使用到的字段
     *
     * @return
     */
    private List<Projection> parseCondition() {
        if (CollectionUtils.isEmpty(baseCriteria.getConditions())) {
            return new ArrayList<>();
        }
        return baseCriteria.getConditions().stream().map(condition -> condition.accept(conditionProjectionVisitor)).flatMap(Collection::stream).collect(Collectors.toList());
    }

    /**
     * 获得所有列使用到的字段
     *
     * @return
     */
    private List<Projection> parseProjection() {
        if (CollectionUtils.isEmpty(baseCriteria.getProjections())) {
            return new ArrayList<>();
        }
        // The result is a new list, so callers get a list separate from the criteria's own.
        return new ArrayList<>(baseCriteria.getProjections());
    }

}
