/*
 * Handles a node whose summaries the dispatcher spreads over several groups. create builds one
 * sub-query per dispatcher node with the same dimensions and filters but only that node's
 * summaries. It then merges the sub-tables and finally re-selects the original node over the
 * merged table. map connects the steps: buildSummaryModels records each summary's replacement
 * field. buildFullJoinDimensions records each group dimension's replacement, and it needs
 * resultTable, so mergeSubTables must run first. build then rewrites the node through map and
 * recurses on the merged table.
 */
package com.solberix.selector.translator.node.model.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.node.model.ModelSplitUtils;
import com.solberix.selector.translator.node.model.parse.ModelSummaryDispatcher;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSummaryModelTableCreator extends AbstractModelTableCreator {
    private List<Dimension> dimensionList;
    /**
     * Original dimension or summary to its replacement over the merged table; filled by two steps
     * and read only in build.
     */
    private final Map<Dimension, Dimension> map = new HashMap<>();
    private final Map<Entity, List<AggDimension>> entitySummaryMap = new HashMap<>();
    /**
     * One wrapper per dispatcher node, in dispatcher order; that order also sets the NVL argument
     * order.
     */
    private final List<TableMergeHelper.TableWrapper> tables = new ArrayList<>();
    private Table resultTable;

    public MultiSummaryModelTableCreator(SelectorNode selectorNode, Table baseTable, ModelSummaryDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    public Table create() {
        parseDimensions();
        buildSummaryModels();
        mergeSubTables();
        buildFullJoinDimensions();
        return build();
    }

    private void mergeSubTables() {
        // A single sub-table is used as is, with no join, and ends up as a plain table in
        // buildFullJoinDimensions.
        if (tables.size() == 1) {
            resultTable = tables.get(0).getTable();
        } else {
            // With no group dimensions, the sub-tables are left-joined. With dimensions, a full
            // join keeps group values found in only one sub-table.
            CombineType combineType = dimensionList.size() == 0 ? CombineType.LEFT_JOIN : CombineType.FULL_JOIN;
            resultTable = new TableMergeHelper().mergeTablesFromBaseTable(tables, combineType, JoinRelationComparator.EQUALS_WITH_NULL);
        }
    }

    private void parseDimensions() {
        dimensionList = selectorNode.getDimensions();
    }

    private void buildSummaryModels() {
        dispatcher.getNodes().forEach(modelSummaryNode -> {
            // Each sub-node shares the original context, gets a random name and keeps the original
            // group column aliases, so every sub-table exposes the group columns under the same
            // names.
            SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
            node.setNodeName(AliasUtils.randomTempAlias());
            node.setDimensions(dimensionList);
            dimensionList.forEach(d -> node.setGroupColumnAlias(d, selectorNode.getGroupColumnAlias(d)));
            node.setSummaries(modelSummaryNode.getSummaries());
            modelSummaryNode.getSummaries().forEach(s -> {
                // The summary keeps its original column alias in the sub-node, so the merged table
                // can be read by that alias, and the replacement field carries the summary's type
                // and alias.
                String alias = selectorNode.getSummaryColumnAlias(s);
                node.setSummaryColumnAlias(s, alias);
                map.put(s, BaseDimensions.field(alias, s.getType(), s.getAlias()));
            });
            node.setEarlierFilters(selectorNode.getEarlierFilters());
            node.setBaseFilters(selectorNode.getBaseFilters());
            node.setSubQueryFilters(selectorNode.getSubQueryFilters());
            // The wrapper carries the dimensions and alias lookup the merge helper uses to line up
            // group columns across sub-tables.
            tables.add(new TableMergeHelper.TableWrapper(recursion(node, baseTable), dimensionList, node::getGroupColumnAlias));
        });
    }

    private Table build() {
        // Key tests and lookups go through DimensionUtils over map.keySet(), so matching follows
        // that helper rather than HashMap's equals.
        ExtendDimensionVisitor<Dimension> visitor = DefineTableParseUtils.getRefreshDimensionVisitor(
                d -> DimensionUtils.containsWithoutAlias(map.keySet(), d),
                d -> map.get(DimensionUtils.findDimensionWithoutAlias(map.keySet(), d)));
        AnalysisCriteria criteria = ModelSplitUtils.selectNodeToAnalysisCriteria(selectorNode, resultTable, visitor);
        return recursionDetail(criteria, selectorNode.getContext(), AliasUtils.randomTempAlias());
    }

    private void buildFullJoinDimensions() {
        // When the result is not a multiple entity, each group column is read directly by its
        // alias.
        if (!(resultTable instanceof MultipleEntity)) {
            dimensionList.forEach(d -> {
                String alias = selectorNode.getGroupColumnAlias(d);
                FieldDimension dimension = BaseDimensions.field(alias, d.getType(), alias);
                map.put(d, dimension);
            });
        } else {
            // After a join, each sub-table's copy of a group column gets its own output name in
            // the merged entity.
            MultipleEntity multipleEntity = (MultipleEntity) resultTable;
            dimensionList.forEach(d -> {
                String alias = selectorNode.getGroupColumnAlias(d);
                Map<String, Dimension> paras = new HashMap<>();
                List<String> paraNames = new ArrayList<>();
                // the group column of each sub table; NVL picks the first non-null one after the full join
                for (TableMergeHelper.TableWrapper tableWrapper : tables) {
                    String fieldName = multipleEntity.getOutputFieldName(alias, tableWrapper.getTable());
                    // The placeholder index comes from paras.size(), and paras is new per
                    // dimension, so numbering restarts at 0. For two sub-tables this gives $0$ and
                    // $1$ and the formula NVL($0$,$1$).
                    String paraName = "$" + paras.size() + "$";
                    paras.put(paraName, BaseDimensions.field(fieldName, d.getType()));
                    paraNames.add(paraName);
                }
                String formula = "NVL(" + String.join(",", paraNames) + ")";
                // The formula keeps the group alias as its own alias, so the outer select exposes
                // the same column name as before.
                FormulaDimension dimension = BaseDimensions.formula(formula, paras, false, false, d.getType(), alias);
                map.put(d, dimension);
            });
        }
    }
}
