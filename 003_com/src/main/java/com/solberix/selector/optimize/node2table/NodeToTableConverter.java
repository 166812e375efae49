/*
 * Turns a QueryNode tree back into a nested Table entity by walking it depth first and keeping
 * finished entities on a stack. Leaf tables and CTE references become entities with de-duplicated
 * and, optionally, length-limited aliases. Joins and unions convert each input through a nested
 * convert call and wrap the results. Runs of filter, group, project, sort and limit nodes wait on
 * a second stack and are folded into one criteria entity once the next node up cannot share their
 * query. All nested calls reuse one instance's counters and maps, so generated names stay distinct
 * within a conversion.
 */
package com.solberix.selector.optimize.node2table;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.entity.CTEEntityImpl;
import com.solberix.selector.impl.limit.LimitImpl;
import com.solberix.selector.optimize.helper.NameIndexCounter;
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
import com.solberix.selector.optimize.relation.SingleInput;
import com.solberix.selector.optimize.relation.visitor.NullQueryNodeVisitor;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.solberix.selector.optimize.relation.visitor.UnsupportedQueryNodeVisitor;
import com.solberix.selector.optimize.shuttle.ConditionShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.selector.optimize.shuttle.RelationConditionShuttle;
import com.solberix.selector.optimize.shuttle.ShuttleHelper;
import com.solberix.selector.optimize.table2node.TableToQueryNodeConverter;
import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Stack;
import java.util.stream.Collectors;

public class NodeToTableConverter {
    /**
     * Supplies AliasUtils.createTableName for every join, union and criteria entity this instance
     * builds.
     */
    private IndexCounter tableNameCounter = new IndexCounter();
    /**
     * Holds finished entities. Tables with an entity, CTE references, joins and unions push one
     * each, and a fold replaces the top entity with the criteria built over it.
     */
    private Stack<Entity> stack = new Stack<>();
    /**
     * Holds single-input nodes that have been visited but not yet folded. They are pushed
     * input-first on the way back up the tree.
     */
    private Stack<QueryNode> criteriaStack = new Stack<>();
    /**
     * Gives suffixed aliases when a table alias or CTE name appears again within the conversion.
     */
    private NameIndexCounter nameIndexCounter = new NameIndexCounter();
    /**
     * Keyed by CTE name, so a CTE body is converted only at its first reference.
     */
    private Map<String, CTEEntity> cteNameEntityMap = new HashMap<>();
    /**
     * Maps an alias to its shortened form, so later tables with the same alias reuse it.
     */
    private Map<String, String> tableNewAliasMap = new HashMap<>();
    /**
     * When false, leaf-table aliases keep their length, and only repeated aliases change.
     */
    private boolean tableNameLengthLimit = true;

    public NodeToTableConverter() {
    }

    public NodeToTableConverter(boolean tableNameLengthLimit) {
        this.tableNameLengthLimit = tableNameLengthLimit;
    }

    /**
     * Serves both as the entry point and as the re-entrant step for join, union and CTE inputs and
     * for tables inside conditions. It pops the entity its own subtree pushed, leaving the
     * caller's entities below it in place.
     */
    public Table convert(QueryNode node) {
        // A null parent marks the top of this subtree, so isAccept returns false and any pending
        // chain is folded before the pop.
        recursive(node, null);
        return stack.pop();
    }

    /**
     * Dispatches on the node kind. parent is the node that has this node as input, and isAccept
     * uses it to decide whether a chain continues upward.
     */
    private void recursive(QueryNode node, QueryNode parent) {
        node.accept(new QueryNodeVisitor<Void>() {
            @Override
            public Void visit(QueryFilter filter) {
                criteriaNode(filter);
                return null;
            }

            @Override
            public Void visit(QueryGroup group) {
                criteriaNode(group);
                return null;
            }

            @Override
            public Void visit(QueryLimit limit) {
                criteriaNode(limit);
                return null;
            }

            @Override
            public Void visit(QueryProject project) {
                criteriaNode(project);
                return null;
            }

            @Override
            public Void visit(QuerySort sort) {
                criteriaNode(sort);
                return null;
            }

            @Override
            public Void visit(QueryTable table) {
                Entity entity = table.getEntity();
                if (entity != null) {
                    String alias = entity.getAlias();
                    // If this alias was shortened earlier in the conversion, start from the
                    // shortened form.
                    alias = tableNewAliasMap.getOrDefault(alias, alias);
                    if (tableNameLengthLimit) {
                        String newAlias = AliasUtils.createTableNameWithMaxLength(alias);
                        // 如果表别名变了，后续要更新
                        if (!CompareUtils.isEqual(alias, newAlias)) {
                            tableNewAliasMap.put(alias, newAlias);
                            alias = newAlias;
                        }
                    }

                    // The first sight of an alias returns empty, and the alias is kept. A repeat
                    // returns a suffixed name, so a second table aliased A gets A_ plus a counter
                    // value.
                    Optional<String> optional = nameIndexCounter.getNewName(alias);
                    if (optional.isPresent()) {
                        // For a repeated alias, push the entity from cloneAndSetAlias under the
                        // suffixed alias.
                        stack.push(entity.cloneAndSetAlias(optional.get()));
                    } else if (!(alias == null || alias.equals(entity.getAlias()))) {
                        //别名后续变化,通过新的alias别名构建新对象来更新表name
                        stack.push(entity.cloneAndSetAlias(alias));
                    } else {
                        // When the alias is null or unchanged, the node's own entity is pushed.
                        stack.push(table.getEntity());
                    }
                }
                return null;
            }


            @Override
            public Void visit(QueryCTE cte) {
                // CTE names share nameIndexCounter with table aliases, so a second reference gets
                // a suffixed alias while its table name stays the CTE name.
                String cteName = cte.getName();
                Optional<String> aliasOptional = nameIndexCounter.getNewName(cteName);
                String alias = aliasOptional.orElse(cteName);
                CTEEntity newEntity;
                // cte表只重新生成一张
                if (cteNameEntityMap.containsKey(cteName)) {
                    newEntity = cteNameEntityMap.get(cteName);
                    // Later references reuse the cached body, fields, name and recursive flag,
                    // changing only the alias.
                    newEntity = new CTEEntityImpl(newEntity.getFields(), newEntity.getTable(), newEntity.getTableName(), newEntity.isRecursive(), alias);
                } else {
                    // This nested convert builds the CTE body and pops it off the shared stack
                    // before this reference's entity is pushed.
                    Table entity = convert(cte.getInput());
                    newEntity = new CTEEntityImpl(cte.getFields(), entity, cteName, cte.isRecursive(), alias);
                    cteNameEntityMap.put(cteName, newEntity);
                }
                stack.push(newEntity);
                return null;
            }

            @Override
            public Void visit(QueryJoin join) {
                // The inputs are converted in order, so position i holds input i. The values from
                // getTableIndex are used as positions in this list.
                List<Table> tables = recursiveChild(node);
                List<String> tableKeys = mapToTableKeys(tables);
                Map<String, Integer> tableIndexMap = join.getTableIndex();
                // 将join条件包含的每一个字段的表名转换成真实的表名：t0.__t_[0] -> T_0.testa
                List<JoinOnCondition> shuttle = new RelationConditionShuttle.Builder()
                        .setTableKeyModify(tableKey -> {
                            // A key missing from the join's table index stops the conversion with
                            // IllegalArgumentException carrying that key.
                            Integer index = tableIndexMap.get(tableKey);
                            if (index == null) {
                                throw new IllegalArgumentException(tableKey);
                            }
                            return tableKeys.get(index);
                        }).build().shuttle(join.getJoinOnConditions());
                // Maps each output field name to the position of its source table and its field
                // name there. Collectors.toMap throws IllegalStateException if two join fields
                // share a name.
                Map<String, Pair<Integer, String>> newFieldIndex = join.getFields().stream()
                        .collect(Collectors.toMap(ColumnMeta::getName,
                                f -> new Pair<>(tableIndexMap.get(join.getOriginTableName(f.getName())),
                                        join.getOriginFieldName(f.getName()))));
                // The join entity takes a fresh generated name from tableNameCounter.
                MultipleEntityImpl newEntity = new MultipleEntityImpl(tables, join.getCombinations(),
                        shuttle, AliasUtils.createTableName(tableNameCounter), newFieldIndex, join.getFields());
                stack.push(newEntity);
                return null;
            }

            @Override
            public Void visit(QueryUnion union) {
                // Union inputs are converted in order and wrapped with the union's combinations
                // and fields under a fresh generated name.
                List<Table> tables = recursiveChild(node);
                UnionEntity newEntity = new UnionEntity.Builder().tables(tables).combinations(union.getCombinations()).fields(union.getFields())
                        .name(AliasUtils.createTableName(tableNameCounter)).build();
                stack.push(newEntity);
                return null;
            }

            // The input is converted first, and then this node is queued. If the parent may share
            // its query, the queue is left for the parent; otherwise the chain is folded now.
            // Limit over Sort over Project over a table folds all three into one entity. Project
            // over Limit folds Limit alone into a subquery and then folds Project over it.
            private void criteriaNode(SingleInput node) {
                recursive(node.getInput(), node);
                criteriaStack.add(node);
                if (!isAccept(node, parent)) {
                    // The top entity is the one produced by the chain's input, and the criteria
                    // are built over it.
                    Entity from = stack.pop();
                    List<QueryNode> criteriaNodes = new ArrayList<>();
                    // Collects queued nodes topmost first, stopping at the parent or at an empty
                    // stack.
                    while (!criteriaStack.empty() && criteriaStack.peek() != parent) {
                        criteriaNodes.add(criteriaStack.pop());
                    }
                    // Reversed so buildCriteria applies them input first, for example the filter
                    // before the projection.
                    Collections.reverse(criteriaNodes);
                    Entity newFrom = buildCriteria(from, criteriaNodes);
                    stack.push(newFrom);
                }
            }

            // Each input goes through a nested convert call, and the input order is kept.
            private List<Table> recursiveChild(QueryNode queryNode) {
                List<QueryNode> inputs = queryNode.getInputs();
                List<Table> tables = new ArrayList<>();
                for (QueryNode input : inputs) {
                    Table table = convert(input);
                    tables.add(table);
                }
                return tables;
            }

        });
    }

    /**
     * Builds one criteria entity over from, with each node in the chain filling its own part of
     * the builder.
     */
    private Entity buildCriteria(Entity from, List<QueryNode> criteriaNodes) {
        BaseCriteriaBuilder builder = new BaseCriteriaBuilder();
        builder.setEntity(from);
        for (QueryNode criteriaNode : criteriaNodes) {
            criteriaNode.accept(new NullQueryNodeVisitor<Void>() {
                @Override
                public Void visit(QueryFilter node) {
                    // Conditions pass through ConditionShuttle. Its callback converts any table
                    // inside a condition with this same converter, so those generated names
                    // continue the shared counters.
                    builder.setConditions(ShuttleHelper.shuttleConditions(node.getFilter(),
                            new ConditionShuttle(new ProjectionShuttle(), table -> convert(TableToQueryNodeConverter.convert(table)))));
                    return null;
                }

                @Override
                public Void visit(QueryGroup node) {
                    List<Group> groups = node.getGroups();
                    List<Projection> projections = node.getProjections();
                    List<Condition> having = node.getHaving();
                    // A group node supplies the projections as well as the groups and the having
                    // conditions.
                    builder.setProjections(projections);
                    builder.setGroups(groups);
                    builder.setHavingConditions(ShuttleHelper.shuttleConditions(having,
                            new ConditionShuttle(new ProjectionShuttle(), table -> convert(TableToQueryNodeConverter.convert(table)))));
                    return null;
                }

                @Override
                public Void visit(QueryLimit node) {
                    builder.setLimit(new LimitImpl(node.getLimit(), node.getOffset()));
                    return null;
                }

                @Override
                public Void visit(QueryProject node) {
                    builder.setProjections(node.getProjections());
                    return null;
                }

                @Override
                public Void visit(QuerySort node) {
                    builder.setOrders(node.getOrders());
                    return null;
                }


            });
        }
        // The name is taken from the shared counter after every part of the chain is applied.
        builder.setTableName(AliasUtils.createTableName(tableNameCounter));
        return handleProjectionsNull(builder).build();
    }

    /**
     * Fills in projections when no node in the chain set them, as with a chain of only filter,
     * sort or limit. Every field of the source entity is projected by name and type. A source with
     * no fields gets the constant 1 of type Int, so the select list is not empty.
     */
    private BaseCriteriaBuilder handleProjectionsNull(BaseCriteriaBuilder builder) {
        List<Projection> projections = builder.getProjections();
        Entity entity = builder.getEntity();
        if (projections == null && entity != null) {
            projections = new ArrayList<>();
            List<Field> fields = entity.getFields();
            if (CollectionUtils.isNotEmpty(fields)) {
                for (Field field : fields) {
                    projections.add(BaseProjections.field(field.getName(), field.getType()));
                }
            } else {
                projections.add(BaseProjections.constant(1, Type.Int));
            }
        }
        builder.setProjections(projections);
        return builder;
    }

    /**
     * Says whether the parent preNode can join node's query. A filter accepts a project or group
     * above it, a project or group accepts a sort or limit, and a sort accepts a limit. Nothing
     * joins above a limit, and a null parent never merges.
     */
    private static boolean isAccept(QueryNode node, QueryNode preNode) {
        if (preNode == null) {
            return false;
        }
        return node.accept(new UnsupportedQueryNodeVisitor<Boolean>() {

            @Override
            public Boolean visit(QueryFilter filter) {
                return preNode instanceof QueryProject || preNode instanceof QueryGroup;
            }

            @Override
            public Boolean visit(QueryProject project) {
                return preNode instanceof QueryLimit || preNode instanceof QuerySort;
            }

            @Override
            public Boolean visit(QueryGroup group) {
                return preNode instanceof QueryLimit || preNode instanceof QuerySort;
            }

            @Override
            public Boolean visit(QuerySort sort) {
                return preNode instanceof QueryLimit;
            }

            @Override
            public Boolean visit(QueryLimit limit) {
                return false;
            }
        });
    }

    /**
     * Returns the TableKeyHelper key of each converted input, in input order. Join conditions are
     * rewritten to use these keys.
     */
    private List<String> mapToTableKeys(List<Table> tables) {
        return tables.stream().map(TableKeyHelper::key).collect(Collectors.toList());
    }


}
