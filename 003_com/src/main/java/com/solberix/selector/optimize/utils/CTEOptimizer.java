/*
 * Rewrites a query node tree so that subtrees referenced more than once become named CTEs.
 * optimize first runs a counting visitor that fills nodeCounter and nodeMapUsedFields and reports
 * whether any SQL table already begins with a WITH clause; if one does, the tree comes back
 * untouched. Otherwise rebuild walks the tree top-down with a nesting level and wraps a node when
 * its count exceeds that level. It stores each result in nodeMapResultNode, so equal subtrees
 * reuse one rebuilt node and one CTE name, including subqueries inside filter and having
 * conditions. Join nodes are keyed with their field list emptied in both passes.
 */
package com.solberix.selector.optimize.utils;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.selector.etl.helper.DirectToSpiderSQLEntity;
import com.solberix.selector.optimize.node2table.NodeToTableConverter;
import com.solberix.selector.optimize.relation.QueryCTE;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.relation.QueryLimit;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.relation.QueryTable;
import com.solberix.selector.optimize.relation.QueryUnion;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.solberix.selector.optimize.shuttle.ConditionShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.selector.optimize.shuttle.ShuttleHelper;
import com.solberix.selector.optimize.table2node.TableToQueryNodeConverter;
import com.solberix.selector.optimize.visitor.DefaultHandleQueryNodeVisitor;
import com.solberix.selector.optimize.visitor.GetOutputFieldsQueryNodeVisitor;
import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 统计查询树中各节点被引用的次数，将引用次数超过当前层级的子查询节点转为CTE，
 * 并缓存已重建的节点
 */
public class CTEOptimizer {
    /**
     * Reference count per node, filled by the counting pass; nodes that are equal as map keys
     * share one count. None of these maps is ever cleared, so a second optimize call on the same
     * instance adds to the first call's counts and reuses its cached results.
     */
    private Map<QueryNode, Integer> nodeCounter = new HashMap<>();
    /**
     * Shared by every CTE created here, so each generated name gets its own index.
     */
    private IndexCounter cteNameCounter = new IndexCounter();
    /**
     * Cache from an original node to its rebuilt form, with joins keyed by their field-less copy;
     * a repeated subtree therefore yields the same CTE node and name each time it is met.
     */
    private Map<QueryNode, QueryNode> nodeMapResultNode = new HashMap<>();
    /**
     * For each field-less join key, the union of the field lists of all equal joins seen while
     * counting, in first-seen order and without duplicates.
     */
    private Map<QueryNode, Set<Field>> nodeMapUsedFields = new HashMap<>();

    /**
     * Matched with lookingAt, so only the start of the SQL counts: any mix of whitespace, -- line
     * comments (MULTILINE lets $ end them at the line break) and block comments, then WITH in any
     * case. For example, a comment line followed by "With t as (...)" matches, while text starting
     * with select does not.
     */
    private static final Pattern DETECT_CTE_PATTERN = Pattern.compile("(\\s*(--.*$|/\\*[\\s\\S]*?\\*/))*\\s*with", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    public QueryNode optimize(QueryNode node) {
        // The counting visitor must run first, because rebuild reads nodeCounter and
        // nodeMapUsedFields and only this pass fills them.
        if (node.accept(new CountNodeDetectCTEQueryNodeVisitor())) {
            // 存在已经生成cte的节点直接退出优化
            return node;
        }
        // Starting at level 1 means a node met twice or more outside any generated CTE is turned
        // into one.
        return rebuild(node, 1);
    }

    /**
     * Level is 1 plus the number of enclosing generated CTEs, and a node is wrapped only when its
     * count is above level. Example: if subtree X appears twice and holds table T once, both
     * counts are 2; X is wrapped at level 1, then T is visited at level 2 where 2 > 2 fails, so T
     * stays inside the CTE for X. The cache ignores level, so the first rebuild of a node fixes
     * whether it is wrapped for every later reference.
     */
    private QueryNode rebuild(QueryNode node, int level) {
        QueryNodeBuilders clearJoinFieldsBuilder = null;
        // Rebuild a join with an empty field list so the cache key matches the key the counting
        // pass used for nodeCounter and nodeMapUsedFields.
        if (node instanceof QueryJoin) {
            QueryJoin join = ((QueryJoin) node);
            clearJoinFieldsBuilder = new QueryNodeBuilders();
            join.getInputs().forEach(clearJoinFieldsBuilder::scan);
            clearJoinFieldsBuilder.join(join.getCombinations(), join.getJoinOnConditions(), join.getTableIndex(), join.getFieldIndex(), Collections.emptyList());
        }
        QueryNode clearJoinFields = clearJoinFieldsBuilder == null ? node : clearJoinFieldsBuilder.build();
        // A cache hit returns the very node built earlier, so the CTE made for a repeated subtree
        // is shared rather than duplicated.
        if (nodeMapResultNode.containsKey(clearJoinFields)) {
            return nodeMapResultNode.get(clearJoinFields);
        }
        QueryNode resultNode = node.accept(new QueryNodeVisitor<QueryNode>() {
            @Override
            public QueryNode visit(QueryFilter node) {
                // A wrapped node pushes its input and its condition subqueries one level deeper,
                // so those need still more references to get a CTE of their own.
                boolean wrap = nodeCounter.getOrDefault(node, 0) > level;
                int newLevel = wrap ? level + 1 : level;
                QueryNode input = rebuild(node.getInput(), newLevel);
                // Subqueries inside the filter are converted to nodes, rebuilt through the same
                // cache at newLevel and converted back to tables, so a subquery equal to a subtree
                // elsewhere reuses that subtree's CTE.
                QueryNode newNode = new QueryNodeBuilders()
                        .scan(input)
                        .filter(ShuttleHelper.shuttleConditions(node.getFilter(), new ConditionShuttle(new ProjectionShuttle(), table -> new NodeToTableConverter().convert(rebuild(TableToQueryNodeConverter.convert(table), newLevel)))))
                        .build();
                if (wrap) {
                    // The CTE lists the rebuilt node's output fields, takes the next generated
                    // name and is non-recursive.
                    return new QueryNodeBuilders()
                            .scan(newNode)
                            .cte(newNode.accept(new GetOutputFieldsQueryNodeVisitor()), AliasUtils.createTableName("cte", cteNameCounter), false)
                            .build();
                }
                return newNode;
            }

            @Override
            public QueryNode visit(QueryProject node) {
                boolean wrap = nodeCounter.getOrDefault(node, 0) > level;
                QueryNode input = rebuild(node.getInput(), wrap ? level + 1 : level);
                QueryNode newNode = new QueryNodeBuilders()
                        .scan(input)
                        .select(node.getProjections())
                        .build();
                if (wrap) {
                    return new QueryNodeBuilders()
                            .scan(newNode)
                            .cte(newNode.accept(new GetOutputFieldsQueryNodeVisitor()), AliasUtils.createTableName("cte", cteNameCounter), false)
                            .build();
                }
                return newNode;
            }

            @Override
            public QueryNode visit(QueryGroup node) {
                boolean wrap = nodeCounter.getOrDefault(node, 0) > level;
                int newLevel = wrap ? level + 1 : level;
                QueryNode input = rebuild(node.getInput(), newLevel);
                // The HAVING condition's subqueries are rebuilt the same way as filter subqueries.
                QueryNode newNode = new QueryNodeBuilders()
                        .scan(input)
                        .group(node.getGroups(), node.getProjections(), ShuttleHelper.shuttleConditions(node.getHaving(), new ConditionShuttle(new ProjectionShuttle(), table -> new NodeToTableConverter().convert(rebuild(TableToQueryNodeConverter.convert(table), newLevel)))))
                        .build();
                if (wrap) {
                    return new QueryNodeBuilders()
                            .scan(newNode)
                            .cte(newNode.accept(new GetOutputFieldsQueryNodeVisitor()), AliasUtils.createTableName("cte", cteNameCounter), false)
                            .build();
                }
                return newNode;
            }

            @Override
            public QueryNode visit(QuerySort node) {
                boolean wrap = nodeCounter.getOrDefault(node, 0) > level;
                QueryNode input = rebuild(node.getInput(), wrap ? level + 1 : level);
                QueryNode newNode = new QueryNodeBuilders()
                        .scan(input)
                        .sort(node.getOrders())
                        .build();
                if (wrap) {
                    return new QueryNodeBuilders()
                            .scan(newNode)
                            .cte(newNode.accept(new GetOutputFieldsQueryNodeVisitor()), AliasUtils.createTableName("cte", cteNameCounter), false)
                            .build();
                }
                return newNode;
            }

            @Override
            public QueryNode visit(QueryLimit node) {
                boolean wrap = nodeCounter.getOrDefault(node, 0) > level;
                QueryNode input = rebuild(node.getInput(), wrap ? level + 1 : level);
                QueryNode newNode = new QueryNodeBuilders()
                        .scan(input)
                        .limit(node.getOffset(), node.getLimit())
                        .build();
                if (wrap) {
                    return new QueryNodeBuilders()
                            .scan(newNode)
                            .cte(newNode.accept(new GetOutputFieldsQueryNodeVisitor()), AliasUtils.createTableName("cte", cteNameCounter), false)
                            .build();
                }
                return newNode;
            }

            @Override
            public QueryNode visit(QueryTable node) {
                // 被重复引用的SQL实体表转为CTE
                boolean wrap = nodeCounter.getOrDefault(node, 0) > level;
                Entity entity = node.getEntity();
                // A repeated table becomes a CTE only for these two SQL entity kinds; any other
                // entity, or a count not above level, returns the original table node unchanged.
                if (wrap && entity instanceof AbstractSqlEntity) {
                    return handleCteAbstractSqlEntity((AbstractSqlEntity) entity, node);
                } else if (wrap && entity instanceof DirectToSpiderSQLEntity) {
                    return handleCteDirectToSpiderSQLEntity((DirectToSpiderSQLEntity) entity, node);
                } else {
                    return node;
                }
            }

            @Override
            public QueryNode visit(QueryJoin node) {
                // 计数与缓存均以不携带fields的Join节点为键
                boolean wrap = nodeCounter.getOrDefault(clearJoinFields, 0) > level;
                // The wrap decision above reads the field-less key computed before the visitor
                // ran, since that is the key the counting pass incremented.
                QueryNodeBuilders builders = new QueryNodeBuilders();
                for (QueryNode input : node.getInputs()) {
                    builders.scan(rebuild(input, wrap ? level + 1 : level));
                }
                // The join outputs the union of fields used by all equal joins, so one shared CTE
                // serves every reference; the node's own fields are the fallback when none were
                // recorded.
                QueryNode newNode = builders.join(node.getCombinations(), node.getJoinOnConditions(), node.getTableIndex(), node.getFieldIndex(), new ArrayList<>(nodeMapUsedFields.getOrDefault(clearJoinFields, new LinkedHashSet<>(node.getFields()))))
                        .build();
                if (wrap) {
                    return new QueryNodeBuilders()
                            .scan(newNode)
                            .cte(newNode.accept(new GetOutputFieldsQueryNodeVisitor()), AliasUtils.createTableName("cte", cteNameCounter), false)
                            .build();
                }
                return newNode;
            }

            @Override
            public QueryNode visit(QueryUnion node) {
                boolean wrap = nodeCounter.getOrDefault(node, 0) > level;
                QueryNodeBuilders builders = new QueryNodeBuilders();
                for (QueryNode input : node.getInputs()) {
                    builders.scan(rebuild(input, wrap ? level + 1 : level));
                }
                // Unlike a join, a union keeps its own field list, because it was counted under
                // its full node.
                QueryNode newNode = builders.union(node.getCombinations(), node.getTableIndex(), node.getFields())
                        .build();
                if (wrap) {
                    return new QueryNodeBuilders()
                            .scan(newNode)
                            .cte(newNode.accept(new GetOutputFieldsQueryNodeVisitor()), AliasUtils.createTableName("cte", cteNameCounter), false)
                            .build();
                }
                return newNode;
            }

            @Override
            public QueryNode visit(QueryCTE node) {
                // An existing CTE is never wrapped again: its input is rebuilt at the same level,
                // its name and recursive flag are kept, and its output fields are recomputed from
                // the rebuilt input.
                QueryNode input = rebuild(node.getInput(), level);
                return new QueryNodeBuilders()
                        .scan(input)
                        .cte(input.accept(new GetOutputFieldsQueryNodeVisitor()), node.getName(), node.isRecursive())
                        .build();
            }

            /**
             * 仅当查询语句就是括号包裹的SQL时转为CTE
             */
            private QueryNode handleCteAbstractSqlEntity(AbstractSqlEntity sqlEntity, QueryTable node) {
                // Example: SQL "select 1" with query "(select 1)" qualifies; a query holding
                // anything besides the parenthesised SQL keeps the plain table.
                if (CompareUtils.isEqual("(" + sqlEntity.getSql() + ")", sqlEntity.getQuery())) {
                    return getCteNode(node);
                }
                return node;
            }

            private QueryNode handleCteDirectToSpiderSQLEntity(DirectToSpiderSQLEntity sqlEntity, QueryTable node) {
                return getCteNode(node);
            }

            private QueryNode getCteNode(QueryTable curNode) {
                // The CTE wraps the table node itself, with its output fields and a new name.
                return new QueryNodeBuilders()
                        .scan(curNode)
                        .cte(curNode.accept(new GetOutputFieldsQueryNodeVisitor()), AliasUtils.createTableName("cte", cteNameCounter), false)
                        .build();
            }
        });
        // Stored under the same key checked above, once the whole subtree is built.
        nodeMapResultNode.put(clearJoinFields, resultNode);
        return resultNode;
    }

    /**
     * Counting pass: each node handled by defaultHandle gets one more reference, and the result is
     * true when a SQL table in the subtree already begins with WITH. An existing CTE node returns
     * false without counting itself or walking its input.
     */
    private class CountNodeDetectCTEQueryNodeVisitor extends DefaultHandleQueryNodeVisitor<Boolean> {
        @Override
        public Boolean visit(QueryFilter node) {
            // A one-element array lets the condition lambda OR results into a value it is allowed
            // to change.
            boolean[] hasCte = {super.visit(node)};
            ShuttleHelper.shuttleConditions(node.getFilter(), new ConditionShuttle(new ProjectionShuttle(), table -> {
                // Condition subqueries use the visitor that only increments nodes already counted
                // at that moment, so they add references without adding new entries; each table is
                // returned as is, leaving the condition unchanged.
                hasCte[0] |= TableToQueryNodeConverter.convert(table).accept(new CountExistedNodeDetectCTEQueryNodeVisitor());
                return table;
            }));
            return hasCte[0];
        }

        @Override
        public Boolean visit(QueryGroup node) {
            boolean[] hasCte = {super.visit(node)};
            ShuttleHelper.shuttleConditions(node.getHaving(), new ConditionShuttle(new ProjectionShuttle(), table -> {
                hasCte[0] |= TableToQueryNodeConverter.convert(table).accept(new CountExistedNodeDetectCTEQueryNodeVisitor());
                return table;
            }));
            return hasCte[0];
        }

        @Override
        public Boolean visit(QueryJoin node) {
            // 以不携带fields的Join节点计数，并记录各处使用到的fields
            QueryNodeBuilders clearJoinFieldsBuilder = new QueryNodeBuilders();
            node.getInputs().forEach(clearJoinFieldsBuilder::scan);
            clearJoinFieldsBuilder.join(node.getCombinations(), node.getJoinOnConditions(), node.getTableIndex(), node.getFieldIndex(), Collections.emptyList());
            QueryJoin clearJoinFields = (QueryJoin) clearJoinFieldsBuilder.build();
            // Each equal join adds its fields to the shared set under the field-less key.
            nodeMapUsedFields.computeIfAbsent(clearJoinFields, k -> new LinkedHashSet<>()).addAll(node.getFields());
            // Counting goes on with the field-less copy so all such joins share one count.
            return super.visit(clearJoinFields);
        }

        @Override
        public Boolean visit(QueryCTE node) {
            return false;
        }

        @Override
        public Boolean visit(QueryTable node) {
            // Nested nodes are walked first; then a SQL entity whose text begins with WITH, after
            // any comments, marks the tree as already holding a CTE.
            boolean hasCte = super.visit(node);
            Entity inner = node.getEntity();
            if (inner instanceof AbstractSqlEntity) {
                String sql = ((AbstractSqlEntity) inner).getSql();
                if (StringUtils.isNotEmpty(sql) && DETECT_CTE_PATTERN.matcher(sql).lookingAt()) {
                    return true;
                }
            }
            return hasCte;
        }


        @Override
        public Boolean defaultHandle(QueryNode node) {
            // The first reference stores 1; a node met again through another parent gets 2, 3 and
            // so on.
            nodeCounter.put(node, nodeCounter.computeIfAbsent(node, k -> 0) + 1);
            boolean hasCte = false;
            for (QueryNode input : node.getInputs()) {
                // Short-circuits: once an input reports an existing CTE, later inputs are neither
                // visited nor counted, and optimize then returns the tree as is.
                hasCte = hasCte || input.accept(this);
            }
            return hasCte;
        }

        /**
         * 只对已经统计过的节点累加引用次数
         */
        private class CountExistedNodeDetectCTEQueryNodeVisitor extends CountNodeDetectCTEQueryNodeVisitor {

            @Override
            public Boolean defaultHandle(QueryNode node) {
                // Nodes the main walk has not counted stay absent, so their count reads as 0 and
                // rebuild never wraps them.
                if (nodeCounter.containsKey(node)) {
                    nodeCounter.put(node, nodeCounter.get(node) + 1);
                }
                boolean hasCte = false;
                for (QueryNode input : node.getInputs()) {
                    hasCte = hasCte || input.accept(this);
                }
                return hasCte;
            }
        }
    }
}
