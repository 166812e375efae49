/*
 * Builds the table for one selector node and wraps it with the node's columns and an alias lookup.
 * create gathers group and summary aliases into one map and gets a creator from
 * TableCreatorFactory for this node and base table. It passes the resulting table, the map's keys
 * and a lookup function to TableMergeHelper.TableWrapper. Filter state comes from the
 * FilterArchitecture handed to the superclass.
 */
package com.solberix.selector.translator.helper;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.FilterArchitecture;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreatorFactory;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class SelectorTreeTableCreator extends FilterArchitectureImpl {

    private final Table baseTable;
    private final SelectorNode selectorNode;

    public SelectorTreeTableCreator(Table baseTable, SelectorNode selectorNode, FilterArchitecture filterArchitecture) {
        super(filterArchitecture);
        this.baseTable = baseTable;
        this.selectorNode = selectorNode;
    }

    public TableMergeHelper.TableWrapper create() {
        // A null node is rejected here; null dimension or summary lists would instead fail in the
        // loops below.
        if (selectorNode == null) {
            throw new IllegalArgumentException("selectorNodes must be not empty!");
        }
        Map<Dimension, String> findAlias = new HashMap<>();
        for (Dimension group : selectorNode.getDimensions()) {
            findAlias.put(group, selectorNode.getGroupColumnAlias(group));
        }
        List<AggDimension> summaries = selectorNode.getSummaries();
        // Summaries are added after groups, so a summary key equal to a group key overwrites that
        // group's alias.
        for (AggDimension summary : summaries) {
            String summaryAlias = selectorNode.getSummaryColumnAlias(summary);
            findAlias.put(summary, summaryAlias);
        }
        Table nodeTable = TableCreatorFactory.create(selectorNode, baseTable).create(selectorNode, baseTable);
        return new TableMergeHelper.TableWrapper(nodeTable, findAlias.keySet(), getAlias(findAlias));

    }

    /**
     * Matching ignores alias, so a dimension that differs from a key only by its alias still finds
     * that key's column alias. Keys are scanned linearly and null is returned when none match.
     * When several keys match, the first in HashMap iteration order wins.
     */
    private Function<Dimension, String> getAlias(Map<Dimension, String> findAlias) {
        return dimension -> {
            Optional<Dimension> optionalDimension = findAlias.keySet().stream().filter(key -> DimensionUtils.equalsWithoutAlias(key, dimension)).findFirst();
            return optionalDimension.map(findAlias::get).orElse(null);
        };
    }

}
