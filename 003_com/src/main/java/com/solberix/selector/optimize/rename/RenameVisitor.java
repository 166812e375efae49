/*
 * Rewrites a query plan bottom-up, replacing output names with generated aliases while keeping
 * every reference consistent. A visit first recurses into its inputs, then most node kinds reset
 * the shared FieldAliasGenerator and rewrite their projections, groups, conditions, orders or
 * fields through shuttles that translate input column names with the input frame's renameCallback,
 * and rebuild the node with QueryNodeBuilders. The returned RenameFrame gives the parent a
 * callback for this node's old output names. Subqueries in conditions are renamed with this same
 * visitor, and CTE frames are cached by name so each CTE body is rewritten once.
 */
package com.solberix.selector.optimize.rename;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.helper.NodeFormatHelper;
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
import com.solberix.selector.optimize.shuttle.GroupShuttle;
import com.solberix.selector.optimize.shuttle.OrderShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.selector.optimize.shuttle.RelationConditionShuttle;
import com.solberix.selector.optimize.shuttle.ShuttleHelper;
import com.solberix.selector.optimize.table2node.TableToQueryNodeConverter;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;
import com.fr.third.guava.collect.BiMap;
import com.fr.third.guava.collect.HashBiMap;
import com.fr.third.guava.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * The CTE cache lasts as long as the instance, so using one instance on a second plan would return
 * frames cached from the first plan for any CTE with the same name.
 */
public class RenameVisitor implements QueryNodeVisitor<RenameConvert.RenameFrame> {
    /**
     * Not final because visit(QueryCTE) swaps in a separate generator while it rewrites a CTE
     * body.
     */
    private RenameConvert.FieldAliasGenerator fieldAliasGenerator;
    private final Map<String, RenameConvert.RenameFrame> cteNameRenameFrameMap = new HashMap<>();

    public RenameVisitor(RenameConvert.FieldAliasGenerator fieldAliasGenerator) {
        this.fieldAliasGenerator = fieldAliasGenerator;
    }

    @Override
    public RenameConvert.RenameFrame visit(QueryFilter node) {
        // The input is rewritten first, because its callback is needed to translate the field
        // names that the condition refers to.
        RenameConvert.RenameFrame inner = node.getInput().accept(this);
        // 过滤条件不会改变字段的映射关系, 复用上层回调
        fieldAliasGenerator.reset();
        // Each projection in the condition keeps its own alias, and only its field name goes
        // through the input's callback.
        ProjectionShuttle shuttle = createShuttle(Projection::getAlias, inner.renameCallback);
        // A subquery in a condition arrives as a table: it is converted back to a node, renamed
        // with this visitor so it shares the generator and CTE cache, and converted back to a
        // table.
        List<Condition> filter = ShuttleHelper.shuttleConditions(node.getFilter(),
                new ConditionShuttle(shuttle, table -> new NodeToTableConverter().convert(new RenameConvert().rename(TableToQueryNodeConverter.convert(table), this).getQueryNode())));
        QueryNode newNode = new QueryNodeBuilders().scan(inner.queryNode).filter(filter).build();
        return new RenameConvert.RenameFrame(newNode, inner.renameCallback, ImmutableList.of(inner));
    }

    @Override
    public RenameConvert.RenameFrame visit(QueryProject node) {
        // Filled as a side effect while the shuttle walks the projections, mapping each old alias
        // to its generated alias. The frame's callback reads this map, so a name this node does
        // not project maps to null.
        HashMap<String, String> renameMap = new HashMap<>();
        RenameConvert.RenameFrame inner = node.getInput().accept(this);

        fieldAliasGenerator.reset();
        // With an input callback a→x, a projection of field a with alias total becomes a
        // projection of x with a generated alias g, and renameMap records total→g.
        ProjectionShuttle shuttle = getProjectionShuttle(renameMap, inner.renameCallback);
        List<Projection> projections = ShuttleHelper.shuttleProjections(node.getProjections(), shuttle);
        QueryNode newNode = new QueryNodeBuilders().scan(inner.queryNode)
                .select(projections)
                .build();
        return new RenameConvert.RenameFrame(newNode, renameMap::get, ImmutableList.of(inner));
    }

    @Override
    public RenameConvert.RenameFrame visit(QueryGroup node) {
        // 根据新的nodes重新命名old alias
        Map<String, String> renameMap = new HashMap<>();
        RenameConvert.RenameFrame inner = node.getInput().accept(this);
        fieldAliasGenerator.reset();
        // Projections are rewritten first. Groups then use the same alias-generating shuttle, and
        // because generate caches by name since the last reset, a group name that a projection
        // already used gets that projection's alias.
        List<Projection> projections = node.getProjections();
        ProjectionShuttle shuttle = getProjectionShuttle(renameMap, inner.renameCallback);
        List<Projection> newProjections = ShuttleHelper.shuttleProjections(projections, shuttle);
        List<Group> newGroups = ShuttleHelper.shuttleGroups(node.getGroups(), new GroupShuttle(shuttle));
        // Like a filter, HAVING keeps its existing aliases and maps only field names. It runs
        // after projections and groups because a subquery inside it is renamed with this visitor
        // and can reset the shared generator, which would clear the names the groups rely on.
        ProjectionShuttle conditionProjectionShuttle = createShuttle(Projection::getAlias, inner.renameCallback);
        List<Condition> newHaving = ShuttleHelper.shuttleConditions(node.getHaving(),
                new ConditionShuttle(conditionProjectionShuttle, table -> new NodeToTableConverter().convert(new RenameConvert().rename(TableToQueryNodeConverter.convert(table), this).getQueryNode())));
        QueryNode newNode = new QueryNodeBuilders().scan(inner.queryNode).group(newGroups, newProjections, newHaving).build();
        return new RenameConvert.RenameFrame(newNode, renameMap::get, ImmutableList.of(inner));
    }

    @Override
    public RenameConvert.RenameFrame visit(QueryJoin node) {
        QueryNodeBuilders builders = new QueryNodeBuilders();
        // Bidirectional, so the field mapper below can go back from a generated name to the join's
        // old field name.
        HashBiMap<String, String> oldToNewMap = HashBiMap.create();
        // 先转换下层
        List<RenameConvert.RenameFrame> formatFrames = getQueryFrames(builders, node.getInputs());

        // Combinations use only the inputs' callbacks, so they are formatted before the reset.
        List<Combination> combinations = formatCombinations(node.getCombinations(), formatFrames);
        fieldAliasGenerator.reset();
        Map<String, Integer> tableIndex = node.getTableIndex();
        // Each join key is looked up in tableIndex to find the input frame whose callback renames
        // the field, so every table key in the conditions must be present in tableIndex.
        List<JoinOnCondition> joinOnConditions = formatRelationCondition(node.getJoinOnConditions(), formatFrames, tableIndex);
        // 当前Join节点的所有字段重命名
        List<Field> fields = renameFields(oldToNewMap, node.getFields());
        BiMap<String, String> newToOldMap = oldToNewMap.inverse();
        QueryNode build = builders.join(
                combinations,
                joinOnConditions,
                tableIndex,
                fields.stream().collect(Collectors.toMap(ColumnMeta::getName, f -> {
                    String oldName = newToOldMap.get(f.getName());
                    String originTableName = node.getOriginTableName(oldName);
                    Integer index = tableIndex.get(originTableName);
                    // 通过下面的回调转换字段名
                    String oldOriginFieldName = node.getOriginFieldName(oldName);
                    // 下层的回调, 转换名称
                    RenameConvert.RenameFrame queryFrame = formatFrames.get(index);
                    String newOriginFieldName = queryFrame.renameCallback.apply(oldOriginFieldName);
                    return new Pair<>(index, newOriginFieldName);
                })),
                fields
        ).build();
        // The children are all input frames in input order, and the callback maps the join's old
        // field names to their generated ones.
        return new RenameConvert.RenameFrame(build, oldToNewMap::get, formatFrames);
    }

    @Override
    public RenameConvert.RenameFrame visit(QueryUnion node) {
        QueryNodeBuilders builders = new QueryNodeBuilders();
        // 根据新的nodes重新命名old alias
        HashMap<String, String> renameMap = new HashMap<>();
        // 先转换下层
        List<RenameConvert.RenameFrame> formatFrames = getQueryFrames(builders, node.getInputs());
        // Union fields are not traced to an origin input; only the combinations between adjacent
        // inputs and the output field names are rewritten, and tableIndex is passed on unchanged.
        List<Combination> combinations = formatCombinations(node.getCombinations(), formatFrames);
        fieldAliasGenerator.reset();
        // 当前节点所有字段重命名
        List<Field> fields = renameFields(renameMap, node.getFields());
        QueryNode build = builders.union(
                combinations,
                node.getTableIndex(),
                fields).build();
        // A name not among the union's fields maps to null.
        return new RenameConvert.RenameFrame(build, renameMap::get, formatFrames);
    }

    @Override
    public RenameConvert.RenameFrame visit(QueryCTE node) {
        // The first visit for a name rewrites the body; later visits return the same frame object,
        // so every reference to the CTE sees the same generated names.
        RenameConvert.RenameFrame frame = cteNameRenameFrameMap.get(node.getName());
        if (frame == null) {
            //设置临时字段名生成器
            RenameConvert.FieldAliasGenerator originGenerator = fieldAliasGenerator;
            // The body's resets and cached names stay in the separate generator and do not clear
            // the caller's cache.
            fieldAliasGenerator = new RenameConvert.FieldAliasGenerator();
            RenameConvert.RenameFrame inner = node.getInput().accept(this);
            //恢复字段名生成器, 保证字段名不重复
            fieldAliasGenerator = originGenerator;
            // The CTE's declared fields are renamed with the body's callback and keep their types,
            // and the frame passes that callback up, so references to the CTE's columns translate
            // exactly as the body's outputs do.
            QueryNode build = new QueryNodeBuilders()
                    .scan(inner.queryNode)
                    .cte(node.getFields().stream()
                                    .map(field -> new SimpleField(inner.renameCallback.apply(field.getName()), field.getType()))
                                    .collect(Collectors.toList())
                            , node.getName(), node.isRecursive())
                    .build();
            frame = new RenameConvert.RenameFrame(build, inner.renameCallback, ImmutableList.of(inner));
            // The frame is cached only after the whole body has been rewritten.
            cteNameRenameFrameMap.put(node.getName(), frame);
        }
        return frame;
    }

    @Override
    public RenameConvert.RenameFrame visit(QuerySort node) {
        List<Order> orders = node.getOrders();
        QueryNode input = node.getInput();
        RenameConvert.RenameFrame inner = input.accept(this);
        // This local may be swapped below for matching orders, but the returned frame still passes
        // inner.renameCallback up, because sorting does not change the output columns.
        Function<String, String> renameCallback = inner.renameCallback;
        fieldAliasGenerator.reset();
        ProjectionShuttle shuttle;
        // Orders on a CTE are matched by projection name, and a name the callback does not know is
        // kept unchanged.
        if (input instanceof QueryCTE) {
            shuttle = createSortShuttle(Projection::getAlias, renameCallback);
        } else {
            // The callback of a group or project only knows its output aliases, and any other name
            // would become null, so orders are translated with the callback of that node's own
            // input frame instead.
            if (input instanceof QueryGroup || input instanceof QueryProject) {
                //排序走的是下层的group和project的的rename
                renameCallback = inner.child.get(0).renameCallback;
            }
            shuttle = createShuttle(Projection::getAlias, renameCallback);
        }
        List<Order> order = ShuttleHelper.shuttleOrders(orders, new OrderShuttle(shuttle));
        QueryNode newNode = new QueryNodeBuilders().scan(inner.queryNode).sort(order).build();
        return new RenameConvert.RenameFrame(newNode, inner.renameCallback, ImmutableList.of(inner));
    }

    @Override
    public RenameConvert.RenameFrame visit(QueryLimit node) {
        RenameConvert.RenameFrame inner = node.getInput().accept(this);
        // Offset and limit carry no names, so no reset is needed and the input's callback passes
        // straight through.
        QueryNode newNode = new QueryNodeBuilders().scan(inner.queryNode).limit(node.getOffset(), node.getLimit()).build();
        return new RenameConvert.RenameFrame(newNode, inner.renameCallback, ImmutableList.of(inner));
    }

    @Override
    public RenameConvert.RenameFrame visit(QueryTable node) {
        // A base table keeps its column names: the callback is the identity and the frame has no
        // children, which ends the recursion.
        return new RenameConvert.RenameFrame(node, (String fieldName) -> fieldName, ImmutableList.of());
    }

    @NotNull
    private ProjectionShuttle getProjectionShuttle(Map<String, String> renameMap, Function<String, String> renameCallback) {
        return createShuttle(projection -> {
            String name = ShuttleHelper.getAlias(projection);
            String newAlias = fieldAliasGenerator.generate(name);
            renameMap.put(name, newAlias);
            return newAlias;
        }, renameCallback);
    }

    @NotNull
    private List<Field> renameFields(Map<String, String> renameMap, List<Field> fields) {
        return fields.stream()
                .map(field -> {
                    String alias = field.getName();
                    String newAlias = fieldAliasGenerator.generate(alias);
                    renameMap.put(alias, newAlias);
                    return new SimpleField(newAlias, field.getType());
                })
                .collect(Collectors.toList());
    }

    @NotNull
    private List<RenameConvert.RenameFrame> getQueryFrames(QueryNodeBuilders builders, List<QueryNode> inputs) {
        List<RenameConvert.RenameFrame> formatFrames = new ArrayList<>();
        for (QueryNode input : inputs) {
            RenameConvert.RenameFrame inner = input.accept(this);
            builders.scan(inner.queryNode);
            formatFrames.add(inner);
        }
        return formatFrames;
    }

    private List<JoinOnCondition> formatRelationCondition(List<JoinOnCondition> joinOnConditions, List<RenameConvert.RenameFrame> formatFrames, Map<String, Integer> tableIndex) {
        RelationConditionShuttle shuttle = new RelationConditionShuttle.Builder()
                .setFieldModify((tableKey, fieldName) -> {
                    Integer index = tableIndex.get(tableKey);
                    RenameConvert.RenameFrame queryFrame = formatFrames.get(index);
                    Function<String, String> renameCallback = queryFrame.renameCallback;
                    return renameCallback.apply(fieldName);
                }).build();
        return shuttle.shuttle(joinOnConditions);
    }

    private List<Combination> formatCombinations(List<Combination> combinations, List<RenameConvert.RenameFrame> formatFrames) {
        List<Combination> newCombinations = new ArrayList<>();
        // Combination i links input i to input i+1, so formatFrames needs at least one more entry
        // than combinations. With three inputs, combination 0 uses the callbacks of frames 0 and
        // 1, and combination 1 uses those of frames 1 and 2.
        for (int i = 0; i < combinations.size(); i++) {
            Function<String, String> left = formatFrames.get(i).renameCallback;
            Function<String, String> right = formatFrames.get(i + 1).renameCallback;
            Combination combination = combinations.get(i);
            List<Field> formattedLeftTableFields = combination.getLeftTableFields()
                    .stream()
                    .map(field -> {
                        return NodeFormatHelper.createField(field, left.apply(field.getName()));
                    }).collect(Collectors.toList());
            List<Field> formattedRightTableFields = combination.getRightTableFields()
                    .stream()
                    .map(field -> {
                        return NodeFormatHelper.createField(field, right.apply(field.getName()));
                    }).collect(Collectors.toList());
            newCombinations.add(new CombinationImpl(combination.getCombineType(), formattedLeftTableFields, formattedRightTableFields));
        }
        return newCombinations;
    }

    /**
     * Only FieldProjection is overridden: its field name goes through the callback, which may
     * yield null for an unknown name, and its alias comes from aliasRename. Other projection kinds
     * get ProjectionShuttle's own handling.
     */
    private ProjectionShuttle createShuttle(Function<Projection, String> aliasRename, Function<String, String> renameCallback) {
        return new ProjectionShuttle(aliasRename) {
            @Override
            public Projection visit(FieldProjection projection) {
                String fieldName = projection.getFieldName();
                String newFieldName = renameCallback.apply(fieldName);
                return new FieldProjection(newFieldName, projection.getType(), aliasRename.apply(projection));
            }
        };
    }

    /**
     * sort节点字段名不一样 带上alias, 此时alias就是字段名
     */
    private ProjectionShuttle createSortShuttle(Function<Projection, String> aliasRename, Function<String, String> renameCallback) {
        return new ProjectionShuttle(aliasRename) {
            @Override
            public Projection visit(FieldProjection projection) {
                // This reads getName instead of getFieldName and keeps the original name when the
                // callback returns null. With a callback that knows amount→g, a projection named
                // amount becomes g, while an unknown name x stays x.
                String newFieldName = Optional.ofNullable(renameCallback.apply(projection.getName())).orElse(projection.getName());
                return new FieldProjection(newFieldName, projection.getType(), aliasRename.apply(projection));
            }
        };
    }
}
