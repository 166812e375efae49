/*
 * Works out which fields a query plan node outputs. Filter, sort and limit nodes do not change the
 * column set, so they return whatever their input reports, recursing down until a node that
 * defines its own columns. Project and group nodes build one SimpleField per projection from its
 * alias and type. A table node returns its entity's fields, and join, union and CTE nodes return
 * the fields they hold.
 */
package com.solberix.selector.optimize.visitor;

import com.solberix.api.criterion.field.Field;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.optimize.relation.QueryCTE;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.relation.QueryLimit;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.relation.QueryTable;
import com.solberix.selector.optimize.relation.QueryUnion;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.solberix.selector.optimize.shuttle.ShuttleHelper;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 获取某Query节点的全部输出字段
 */
public class GetOutputFieldsQueryNodeVisitor implements QueryNodeVisitor<List<Field>> {
    @Override
    public List<Field> visit(QueryFilter node) {
        return node.getInput().accept(this);
    }

    @Override
    public List<Field> visit(QueryProject node) {
        // Each output column is named by the alias ShuttleHelper derives for the projection and
        // typed by the projection's own type, in projection order.
        return node.getProjections().stream().map(projection -> new SimpleField(ShuttleHelper.getAlias(projection), projection.getType())).collect(Collectors.toList());
    }

    @Override
    public List<Field> visit(QueryGroup node) {
        // Group nodes expose only their own projection list, not the columns of their input.
        return node.getProjections().stream().map(projection -> new SimpleField(ShuttleHelper.getAlias(projection), projection.getType())).collect(Collectors.toList());
    }

    @Override
    public List<Field> visit(QuerySort node) {
        return node.getInput().accept(this);
    }

    @Override
    public List<Field> visit(QueryLimit node) {
        return node.getInput().accept(this);
    }

    @Override
    public List<Field> visit(QueryTable node) {
        return node.getEntity().getFields();
    }

    @Override
    public List<Field> visit(QueryJoin node) {
        return node.getFields();
    }

    @Override
    public List<Field> visit(QueryUnion node) {
        return node.getFields();
    }

    @Override
    public List<Field> visit(QueryCTE node) {
        return node.getFields();
    }
}
