/*
 * Builds a table for a selector node whose earlier filters compare a value with an earlier one. It
 * gives aliases to the grouped dimensions and to both sides of each compare-earlier condition.
 * From the base table it builds a grouped earlier table and a detail table, then inner-joins them
 * on those comparisons. Finally it reruns a copy of the original node over the joined table, with
 * its dimensions renamed to the earlier aliases. State lives in the fields and is filled step by
 * step by create, so each step relies on the steps before it.
 */
package com.solberix.selector.translator.node.def.earlier;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.AbstractFieldCondition;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.SelectorNodeUtils;
import com.solberix.selector.translator.node.AbstractTableCreator;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DefaultEarlierTableCreator extends AbstractTableCreator {
    /**
     * Dimensions that are passed through unchanged in the final grouping and registered on the
     * detail side; empty unless appointPrimaryGroups is called before create.
     */
    protected List<Dimension> appointedPrimaryGroups = new ArrayList<>();
    /**
     * earlier dimension
     */
    protected final Map<Dimension, String> earlierDimensions = new HashMap<>();
    /**
     * Maps alias-free dimensions to detail-table column names; it is seeded with every base field
     * under its own name, and later entries get a generated alias.
     */
    protected final Map<Dimension, String> detailDimensions = new HashMap<>();
    /**
     * Tiled earlier filters with no compare-earlier part; they become ordinary base filters of the
     * final node.
     */
    protected List<Condition> simplePrimaryConditions;
    /**
     * Top-level compare-earlier conditions; each one becomes one comparison in the join between
     * the earlier and detail tables.
     */
    protected List<CompareEarlierCondition> earlierConditions;
    protected Table earlierTable;
    protected Table detailTable;
    /**
     * Inner join of earlierTable and detailTable, used as the source for the final node.
     */
    protected MultipleEntityImpl fullTable;

    public DefaultEarlierTableCreator(SelectorNode selectorNode, Table baseTable) {
        super(selectorNode, baseTable);
    }

    /**
     * Must be called before create, because parseDimension and refreshSelectNode both read this
     * list.
     */
    public DefaultEarlierTableCreator appointPrimaryGroups(List<Dimension> groups) {
        this.appointedPrimaryGroups = CollectionUtils.copy(groups);
        return this;
    }

    @Override
    public Table create() {
        initDetailDimension();
        parse();
        buildEarlierTable();
        buildDetailTable();
        buildFullTable();
        return refreshTable();
    }

    protected void initDetailDimension() {
        // Keys each base field as a field dimension with its name as value, so a compare-earlier
        // dimension equal to such a key keeps that name instead of getting a generated alias.
        getAllBasicFields().forEach(f -> {
            String s = detailDimensions.put(BaseDimensions.field(f.getName(), f.getType()), f.getName());
        });
    }

    protected Table refreshTable() {
        return recursion(refreshSelectNode(), fullTable);
    }

    /**
     * Copies the node for the final pass. Compare-earlier filters are dropped because the join
     * already applies them, and the simple ones join the base filters. Each non-appointed
     * dimension becomes a field dimension on the earlier column that parseDimension aliased for
     * it, keeping the original group alias for output.
     */
    protected SelectorNode refreshSelectNode() {
        SelectorNodeImpl node = SelectorNodeUtils.copy(selectorNode);
        node.setEarlierFilters(new ArrayList<>());
        node.setBaseFilters(CollectionUtils.merge(node.getBaseFilters(), simplePrimaryConditions));
        node.setDimensions(selectorNode.getDimensions().stream().map(d -> {
            if (appointedPrimaryGroups.contains(d)) {
                return d;
            }
            FieldDimension dimension = BaseDimensions.field(earlierDimensions.get(DimensionUtils.copyAndSetAliasNull(d)),
                    d.getType());
            dimension.setAlias(selectorNode.getGroupColumnAlias(d));
            node.setGroupColumnAlias(dimension, selectorNode.getGroupColumnAlias(d));
            return dimension;
        }).collect(Collectors.toList()));
        return node;
    }

    private void buildFullTable() {
        CombineType combineType = CombineType.INNER_JOIN;
        List<Table> tables = CollectionUtils.list(earlierTable, detailTable);
        List<Combination> combinations = CollectionUtils.list(new CombinationImpl(combineType, new ArrayList<>(),
                new ArrayList<>()));
        // All compare conditions are ANDed into one join condition. For example, a condition on
        // dimension d with earlier dimension e compares the earlier column aliased for e with the
        // detail column aliased for d.
        List<JoinOnCondition> joinOnConditions = CollectionUtils.list(new JoinOnCondition[]{RelationConditionHelper.and(
                earlierConditions.stream().map(c -> new CompareJoinRelationCondition(new SimpleField(
                        earlierDimensions.get(DimensionUtils.copyAndSetAliasNull(c.getEarlierDimension())),
                        c.getEarlierDimension().getType()), TableKeyHelper.key(earlierTable),
                        new SimpleField(detailDimensions.get(DimensionUtils.copyAndSetAliasNull(c.getDimension())),
                                c.getDimension().getType()), TableKeyHelper.key(detailTable),
                        translateComparator(c.getComparator()))).collect(Collectors.toList()))});

        // Maps each name to a table index and a column name, where 0 is earlierTable and 1 is
        // detailTable, matching the table order. Earlier fields are put last, so a name found in
        // both tables points to index 0.
        Map<String, Pair<Integer, String>> fieldIndex = new HashMap<>();
        List<Field> fieldList = new ArrayList<>();
        this.getAllBasicFields().forEach(f -> {
            fieldList.add(f);
            fieldIndex.put(f.getName(), new Pair<>(1, f.getName()));
        });

        earlierTable.getFields().forEach(f -> {
            fieldList.add(f);
            fieldIndex.put(f.getName(), new Pair<>(0, f.getName()));
        });
        fullTable = new MultipleEntityImpl(tables, combinations, joinOnConditions, generatorAlias(),
                fieldIndex, fieldList);
    }

    /**
     * Groups the base table by every earlier dimension, naming each column by its generated alias.
     */
    private void buildEarlierTable() {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(generatorAlias());
        node.setDimensions(earlierDimensions.entrySet().stream().map(e -> {
            Dimension dimension = DimensionUtils.copyAndSetAliasNull(e.getKey());
            dimension.setAlias(e.getValue());
            node.setGroupColumnAlias(dimension, e.getValue());
            return dimension;
        }).collect(Collectors.toList()));
        earlierTable = recursion(node, baseTable);
    }

    /**
     * 获取所有基础列
     */
    protected List<Field> getAllBasicFields() {
        return baseTable.getFields();
    }

    /**
     * Builds a detail node over the base table with one column per detail dimension, named by its
     * map value.
     */
    protected void buildDetailTable() {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(generatorAlias());
        node.setDetail(true);
        node.setDimensions(detailDimensions.entrySet().stream().map(e -> {
            Dimension dimension = DimensionUtils.copyAndSetAliasNull(e.getKey());
            dimension.setAlias(e.getValue());
            node.setGroupColumnAlias(dimension, e.getValue());
            return dimension;
        }).collect(Collectors.toList()));
        detailTable = recursionDetail(node, baseTable);
    }

    private void parse() {
        parseDimension();
        parseCondition();
    }

    protected void parseDimension() {
        // Non-appointed dimensions are registered on the earlier side, appointed ones on the
        // detail side.
        selectorNode.getDimensions().stream().filter(d -> !appointedPrimaryGroups.contains(d)).forEach(this::putEarlierDimension);
        selectorNode.getDimensions().stream().filter(appointedPrimaryGroups::contains).forEach(this::putDetailDimension);
    }

    private void parseCondition() {
        // Flattens the earlier filters, then splits them: simple ones are kept for the final node,
        // and each compare-earlier condition registers its earlier dimension on the earlier side
        // and its own dimension on the detail side.
        List<Condition> conditionList = ConditionHelper.tiling(selectorNode.getEarlierFilters());
        simplePrimaryConditions = conditionList.stream().filter(c -> !ConditionHelper.hasCompareEarlierCondition(c)).collect(Collectors.toList());
        earlierConditions = conditionList.stream().filter(c -> c instanceof CompareEarlierCondition).map(c -> (CompareEarlierCondition) c).collect(Collectors.toList());
        earlierConditions.stream().map(CompareEarlierCondition::getEarlierDimension).forEach(this::putEarlierDimension);
        earlierConditions.stream().map(AbstractFieldCondition::getDimension).forEach(this::putDetailDimension);
    }

    /**
     * Keys are alias-free copies, so one dimension with different aliases maps to one column; a
     * repeated dimension keeps its first alias.
     */
    private void putEarlierDimension(Dimension dimension) {
        Dimension noAlias = DimensionUtils.copyAndSetAliasNull(dimension);
        if (!earlierDimensions.containsKey(noAlias)) {
            String alias = generatorAlias();
            earlierDimensions.put(noAlias, alias);
        }
    }

    private void putDetailDimension(Dimension dimension) {
        Dimension noAlias = DimensionUtils.copyAndSetAliasNull(dimension);
        if (!detailDimensions.containsKey(noAlias)) {
            String alias = generatorAlias();
            detailDimensions.put(noAlias, alias);
        }
    }

    /**
     * compare earlier 的比较器
     */
    private JoinRelationComparator translateComparator(Comparator comparator) {
        // EQUALS maps to EQUALS_WITH_NULL, the other listed comparators map to their namesakes,
        // and any unlisted comparator throws.
        switch (comparator) {
            case EQUALS:
                return JoinRelationComparator.EQUALS_WITH_NULL;
            case NOT_EQUALS:
                return JoinRelationComparator.NOT_EQUALS;
            case GREATER:
                return JoinRelationComparator.GREATER;
            case GREATER_OR_EQUALS:
                return JoinRelationComparator.GREATER_OR_EQUALS;
            case LESS:
                return JoinRelationComparator.LESS;
            case LESS_OR_EQUALS:
                return JoinRelationComparator.LESS_OR_EQUALS;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
