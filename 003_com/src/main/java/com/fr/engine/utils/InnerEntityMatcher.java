/*
 * Searches a table and the tables nested inside it for the first one a predicate accepts, in
 * pre-order depth-first order. getFirst tests a table, then asks BIDirectEntityUtils.accept, with
 * one shared ChildrenVisitor, for the tables it directly contains, and recurses into them in list
 * order. The stop predicate prunes the descent below a table without excluding that table itself.
 * match wraps this as a type check.
 */
package com.fr.engine.utils;

import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.model.ModelEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * 在表及其内部的表中查找: 先序深度优先, 遇到停止条件成立的表不再往里找
 */
public class InnerEntityMatcher {

    /**
     * Holds no state, so one instance serves all calls and threads.
     */
    private static final ChildrenVisitor CHILDREN = new ChildrenVisitor();

    private InnerEntityMatcher() {
    }

    /**
     * @param table   表
     * @param matcher 要找的表
     * @param stop    不再往里找的表(它本身仍参与匹配)
     * @return 第一个匹配的表
     */
    public static Optional<Table> getFirst(Table table, Predicate<Table> matcher, Predicate<Table> stop) {
        if (table == null) {
            return Optional.empty();
        }
        // Matching is tested before stopping, so a table that satisfies both predicates is still
        // returned.
        if (matcher.test(table)) {
            return Optional.of(table);
        }
        // Stop prunes only the descent: with stop being "is a BaseCriteria", a query is itself
        // checked, but its source entity is not.
        if (stop.test(table)) {
            return Optional.empty();
        }
        // Children are tried in list order, so for a MultipleEntity holding tables A and B, every
        // table inside A is tried before B.
        for (Table child : BIDirectEntityUtils.accept(table, CHILDREN)) {
            Optional<Table> found = getFirst(child, matcher, stop);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    /**
     * @return 表或其内部是否有给定类型的表
     */
    public static boolean match(Table table, Class<?> type, Predicate<Table> stop) {
        // Class.isInstance also accepts subclasses and implementing classes of type, and the first
        // such table ends the search.
        return getFirst(table, type::isInstance, stop).isPresent();
    }

    /**
     * 直接包含的表
     */
    private static class ChildrenVisitor implements BIDirectEntityVisitor<List<Table>> {

        @Override
        public List<Table> visit(MultipleEntity table) {
            // A null table list counts as no children, so the walk goes on with the remaining
            // siblings.
            return table.getTables() == null ? Collections.<Table>emptyList() : table.getTables();
        }

        @Override
        public List<Table> visit(BaseCriteria table) {
            // A query's only child is its source entity; a constant-only query, with a null
            // entity, has none.
            return table.getEntity() == null ? Collections.<Table>emptyList() : Collections.<Table>singletonList(table.getEntity());
        }

        @Override
        public List<Table> visit(AbstractSqlEntity table) {
            // SQL tables are leaves, so nothing inside them is searched.
            return Collections.emptyList();
        }

        @Override
        public List<Table> visit(ComplexEntity table) {
            return table.getTable() == null ? Collections.<Table>emptyList() : Collections.singletonList(table.getTable());
        }

        @Override
        public List<Table> visit(CTEEntity table) {
            return table.getTable() == null ? Collections.<Table>emptyList() : Collections.singletonList(table.getTable());
        }

        @Override
        public List<Table> visit(ModelEntity table) {
            // Copies the model's entities into a new list, which also gives them the List<Table>
            // type the visitor returns.
            return table.getAllEntities() == null ? Collections.<Table>emptyList() : new ArrayList<Table>(table.getAllEntities());
        }

        @Override
        public List<Table> visit(Entity table) {
            // Any other entity is a leaf.
            return Collections.emptyList();
        }
    }
}
