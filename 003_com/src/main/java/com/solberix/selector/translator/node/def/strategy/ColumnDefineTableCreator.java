/*
 * Builds a table that adds define columns to the base table's rows. A fixed bean whose define
 * dimensions can all become window functions adds window columns. Any other bean, and every source
 * bean, becomes a grouped subquery; it is left-joined onto the base rows by its group keys, and
 * those keys are added to the base column list. aliasMap records which column holds each define
 * dimension, and the final select rewrites the selector node through it. create runs the steps in
 * a fixed order because each step reads the lists the step before it fills.
 */
package com.solberix.selector.translator.node.def.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.config.SystemConfigManager;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionConditionMerger;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.parse.DefineFixedBean;
import com.solberix.selector.translator.node.def.parse.DefineSourceFixedBean;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ColumnDefineTableCreator extends AbstractDefineTableCreator {
    //底表字段以及join所需的字段
    protected final List<Dimension> dimensionList = new ArrayList<>();
    //额外字段
    protected final List<Dimension> extraColumns = new ArrayList<>();
    //没有在底表构建出的其他表
    protected final List<TableMergeHelper.TableWrapper> extraTables = new ArrayList<>();
    //原始到新建字段的路由关系
    protected final Map<Dimension, String> aliasMap = new HashMap<>();
    //合并后的结果表
    protected Table resultTable;

    public ColumnDefineTableCreator(SelectorNode selectorNode, Table baseTable, CalculatorDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    public Table create() {
        // The parse steps add join dimensions and extra tables that mergeColumns reads, and select
        // needs both aliasMap and the resultTable that mergeColumns sets.
        initBasicDimensionTable();
        //分组聚合多列
        parseColumns();
        //处理所依赖的外部表
        parseSourceColumns();
        //将新建的列加入到表，加入join keys
        mergeColumns();
        //根据别名映射刷新维度并生成最终查询
        return select();
    }

    /**
     * 根据baseTable的字段添加默认的字段
     */
    protected void initBasicDimensionTable() {
        // One field dimension per base field, in field order, aliased through aliasChecker;
        // needSelectDimensionTable treats any entry added after these as a join column.
        baseTable.getFields().stream().map(f->BaseDimensions.field(f.getName(),f.getType(), aliasChecker.getAlias(f.getName()))).forEach(dimensionList::add);
    }

    protected void parseColumns() {
        for (DefineFixedBean fixedBean : dispatcher.getGroupGradeTable()) {
            //判断是否能全下推
            Map<DefineDimension, Optional<WindowDimension>> map=fixedBean.getFixedDimensions().stream().collect(Collectors.toMap(Function.identity(), d->translateDefineDimensionToWindow(baseTable,d)));
            // allMatch is true on an empty map, so a bean with no fixed dimensions adds nothing.
            // The bean is handled as a whole: if one dimension cannot become a window, the whole
            // bean takes the subquery path.
            if (map.values().stream().allMatch(Optional::isPresent)) {
                //所有的都能转化为下推为窗口函数
                map.forEach((k,v)->{
                    WindowDimension windowDimension=v.get();
                    // The window's own alias is replaced by a generated one, and aliasMap points
                    // the define dimension at it.
                    String tempAlias = generatorAlias();
                    windowDimension.setAlias(tempAlias);
                    extraColumns.add(windowDimension);
                    aliasMap.put(k, tempAlias);
                });
            } else {
                // The bean becomes a child query over getRootTable, joined on its fixed groups by
                // the child's group aliases. Each group is added as a join column, and each define
                // dimension maps to the child's alias for its aggregation.
                SelectorNode selectorNode = buildSelectorNode(fixedBean);
                Table subQuery = recursion(selectorNode, getRootTable());
                extraTables.add(new TableMergeHelper.TableWrapper(subQuery, fixedBean.getFixedGroups(), selectorNode::getGroupColumnAlias));
                fixedBean.getFixedGroups().forEach(this::addJoinDimension);
                for (DefineDimension defineDimension : fixedBean.getFixedDimensions()) {
                    aliasMap.put(defineDimension, getSelectNodeSummaryAlias(selectorNode, defineDimension.getAgg()));
                }
            }
        }
    }

    private void parseSourceColumns() {
        for (DefineSourceFixedBean fixedBean : dispatcher.getGroupSourceGradeTable()) {
            SelectorNode selectorNode = buildSelectorNode(fixedBean);
            Table subQuery = recursion(selectorNode, fixedBean.getTable());
            // Link groups pair with fixed groups by position. A join key is found among the link
            // groups ignoring alias, and the fixed group at that index names the child column.
            // Example: link groups [A, B] and fixed groups [X, Y]; key B gives index 1, so the
            // child's alias for Y is used.
            extraTables.add(new TableMergeHelper.TableWrapper(subQuery, fixedBean.getLinkGroups(), d->selectorNode.getGroupColumnAlias(fixedBean.getFixedGroups().get(DimensionUtils.indexOfWithoutAlias(fixedBean.getLinkGroups(), d)))));
            fixedBean.getLinkGroups().forEach(this::addJoinDimension);
            for (DefineSourceDimension defineDimension : fixedBean.getDefineDimensions()) {
                aliasMap.put(defineDimension, getSelectNodeSummaryAlias(selectorNode, defineDimension.getAgg()));
            }
        }
    }

    private void mergeColumns() {
        Table table=baseTable;
        // With no join columns and no window columns the base table is used as it is; otherwise a
        // detail query over it adds those columns.
        if(needSelectDimensionTable()){
            table=buildDimensionTable();
        }
        if(extraTables.size()>0){
            // The base side joins on the columns in dimensionList, resolving a key by alias-blind
            // match; a key not in the list throws UnsupportedOperationException.
            TableMergeHelper.TableWrapper tableWrapper = new TableMergeHelper.TableWrapper(table, dimensionList, d->{
                if (DimensionUtils.containsWithoutAlias(dimensionList, d)) {
                    return dimensionList.get(DimensionUtils.indexOfWithoutAlias(dimensionList, d)).getAlias();
                } else {
                    throw new UnsupportedOperationException();
                }
            });
            // The base wrapper goes first and the merge is a LEFT_JOIN, so base rows are kept and
            // subquery columns fill in where keys match.
            List<TableMergeHelper.TableWrapper> wrappers=CollectionUtils.merge(CollectionUtils.list(tableWrapper),extraTables);
            table=new TableMergeHelper().mergeTablesFromBaseTable(wrappers, CombineType.LEFT_JOIN);
        }
        resultTable=table;
    }

    protected Table select() {
        return recursion(DefineTableParseUtils.refreshDimensions(selectorNode, aliasMap), resultTable);
    }

    protected boolean needSelectDimensionTable(){
        // Example: three base fields plus one join group not among them gives 4 > 3, so a
        // dimension table is needed.
        return dimensionList.size()>baseTable.getFields().size() || extraColumns.size()>0;
    }

    protected Table buildDimensionTable(){
        // Group aliases are set to each dimension's own alias, so the produced columns keep the
        // names that dimensionList and aliasMap refer to.
        SelectorNodeImpl node=new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(generatorAlias());
        node.setDetail(true);
        node.setDimensions(CollectionUtils.merge(dimensionList,extraColumns));
        node.getDimensions().forEach(d->node.setGroupColumnAlias(d,d.getAlias()));
        return recursionDetail(node, baseTable);
    }

    protected void addJoinDimension(Dimension dimension) {
        // A dimension already present ignoring alias is skipped, so a group shared by several
        // beans yields one join column.
        if (DimensionUtils.containsWithoutAlias(dimensionList, dimension)) {
            return;
        }
        Dimension noAliasDimension = DimensionUtils.copyAndSetAliasNull(dimension);
        noAliasDimension.setAlias(generatorAlias());
        dimensionList.add(noAliasDimension);
    }

    private Optional<WindowDimension> translateDefineDimensionToWindow(Table baseTable,DefineDimension defineDimension) {
        //下推模式第4位开启且第7位未开启时才尝试转为窗口函数
        if ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 3) % 2 == 1 && (SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 6) % 2 != 1) {
            if (selectorNode.getContext().isAnalysis()) {
                //分析模式下不下推
                return Optional.empty();
            }
            // If the context holds no dialect, one is taken from the base table through
            // TableHelper and set on the context before the Polars check.
            Dialect dialect = Optional.ofNullable(selectorNode.getContext().getDialect()).orElseGet(() -> selectorNode.getContext().setDialect(TableHelper.getDialect(baseTable)).getDialect());
            if (!DirectDialectUtils.isPolarsEngineDialect(dialect)) {
                return Optional.empty();
            }
            if (ModelHelper.hasModel(baseTable)) {
                return Optional.empty();
            }
            //暂不支持筛选（包含子查询筛选）
            if (CollectionUtils.isNotEmpty(defineDimension.getHeaderFilters()) || CollectionUtils.isNotEmptyMap(defineDimension.getSubQueryFilters()) || CollectionUtils.isNotEmpty(defineDimension.getEarlierFilters()) || CollectionUtils.isNotEmpty(defineDimension.getBaseFilters())) {
                return Optional.empty();
            }

            //暂时仅支持群组为普通维度
            if (defineDimension.getGroups().stream().anyMatch(d -> !DimensionHelper.isOneFloorDimension(d))) {
                return Optional.empty();
            }
            AggDimension aggDimension = defineDimension.getAgg();
            if (!DimensionHelper.isOneFloorDimension(defineDimension.getAgg().getDimension())) {
                return Optional.empty();
            }
            // The aggregation's condition is joined by AND with the base filters and flattened.
            // The merger must fold it into the aggregated dimension; otherwise no window is built.
            List<Condition> conditionList = CollectionUtils.merge(CollectionUtils.list(aggDimension.getCondition()), defineDimension.getBaseFilters());
            Condition condition = ConditionHelper.tilingAsOne(BaseDimRestrictions.and(conditionList));
            Optional<Dimension> dimension = DimensionConditionMerger.mergeDimensionAndCondition(aggDimension, condition);
            if (!dimension.isPresent()) {
                return Optional.empty();
            }
            if(!DimensionHelper.isBasicAggFunction(aggDimension.getFunction())){
                return Optional.empty();
            }
            WindowFunction function = new AggBasicFunction(aggDimension.getFunction(), dimension.get());
            // The window uses the same aggregate function, partitions by the define dimension's
            // groups and keeps its type and alias; parseColumns later replaces that alias.
            return Optional.of(BaseDimensions.window(function, defineDimension.getGroups(), defineDimension.getType(), defineDimension.getAlias()));
        }
        return Optional.empty();
    }
}
