/*
 * Builds selector nodes that compute one define dimension's aggregate as a separate query. The
 * fixed and fixed-source builders merge the define's filters with those of the surrounding detail
 * query. The Include/Exclude builder takes its groups from DefineHelper.getGroupWithDefine and
 * uses only the define's own filters. All three pass to createNode, which copies the filters onto
 * the node and gives each dimension and the single summary a column alias. Aliases come from the
 * context's field-alias counter, so nodes built on one context never reuse a name.
 */
package com.solberix.selector.translator.helper;

import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.FilterArchitecture;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SelectorNodeCreator {

  private final ToTableContext context;

  public SelectorNodeCreator(ToTableContext context) {
    this.context = context;
  }

  public SelectorNode createFixedNode(DefineDimension defineDimension, DetailFilterArchitecture detailFilterArchitecture) {
    // Define filters come first in each merged list, followed by the architecture's.
    List<Condition> earlierFilters = CollectionUtils.merge(defineDimension.getEarlierFilters(), detailFilterArchitecture.getEarlierFilters());
    List<Condition> baseFilters = CollectionUtils.merge(defineDimension.getBaseFilters(), detailFilterArchitecture.getBaseFilters());
    Map<List<Dimension>, Condition> dimensionCondition = new HashMap<>();
    dimensionCondition.putAll(defineDimension.getSubQueryFilters());
    // The architecture's sub-query filters are put second, so on an equal key its condition
    // replaces the define's.
    dimensionCondition.putAll(detailFilterArchitecture.getSubQueryFilters());
    List<Condition> measureConditions = defineDimension.getHeaderFilters();
    FilterArchitectureImpl filterArchitecture = new FilterArchitectureImpl(earlierFilters, baseFilters, dimensionCondition, measureConditions, new ArrayList<>());
    // The node groups by the define's groups, has no Group entries, and computes only the define's
    // aggregate; the table-calculation filters start empty.
    return createNode(defineDimension.getGroups(), new ArrayList<>(), CollectionUtils.list(defineDimension.getAgg()), filterArchitecture);
  }

  /**
   * Same steps as createFixedNode, applied to a DefineSourceDimension.
   */
  public SelectorNode createFixedSourceNode(DefineSourceDimension defineDimension, DetailFilterArchitecture detailFilterArchitecture) {
    List<Condition> earlierFilters = CollectionUtils.merge(defineDimension.getEarlierFilters(), detailFilterArchitecture.getEarlierFilters());
    List<Condition> baseFilters = CollectionUtils.merge(defineDimension.getBaseFilters(), detailFilterArchitecture.getBaseFilters());
    Map<List<Dimension>, Condition> dimensionCondition = new HashMap<>();
    dimensionCondition.putAll(defineDimension.getSubQueryFilters());
    dimensionCondition.putAll(detailFilterArchitecture.getSubQueryFilters());
    List<Condition> measureConditions = defineDimension.getHeaderFilters();
    FilterArchitectureImpl filterArchitecture = new FilterArchitectureImpl(earlierFilters, baseFilters, dimensionCondition, measureConditions, new ArrayList<>());
    return createNode(defineDimension.getGroups(), new ArrayList<>(), CollectionUtils.list(defineDimension.getAgg()), filterArchitecture);
  }


  /**
   * Unlike the fixed builders, no outer filters are merged here; the node sees only the define's
   * own earlier, base, sub-query and header filters.
   */
  public SelectorNode createIncludeExcludeNode(DefineDimension defineDimension, List<Dimension> parentGroups) {
    List<Dimension> groups = DefineHelper.getGroupWithDefine(defineDimension, parentGroups);
    Map<List<Dimension>, Condition> dimensionFilters = defineDimension.getSubQueryFilters();
    List<Condition> measureConditions = defineDimension.getHeaderFilters();
    FilterArchitectureImpl filterArchitecture = new FilterArchitectureImpl(defineDimension.getEarlierFilters(), defineDimension.getBaseFilters(), dimensionFilters, measureConditions, new ArrayList<>());
    return createNode(groups, new ArrayList<>(), CollectionUtils.list(defineDimension.getAgg()), filterArchitecture);
  }

  SelectorNodeImpl createNode(List<Dimension> dimensions, List<Group> groups, List<AggDimension> summaries, FilterArchitecture filterArchitecture) {
    SelectorNodeImpl selectorNode = new SelectorNodeImpl(context);
    selectorNode.setEarlierFilters(filterArchitecture.getEarlierFilters());
    selectorNode.setBaseFilters(filterArchitecture.getBaseFilters());
    selectorNode.setSubQueryFilters(filterArchitecture.getSubQueryFilters());
    selectorNode.setHeaderFilters(filterArchitecture.getHeaderFilters());
    selectorNode.setTableCalFilters(filterArchitecture.getTableCalFilters());
    selectorNode.setDimensions(dimensions);
    if (CollectionUtils.isNotEmpty(dimensions)) {
      // Each dimension gets one alias used for both the group and the earlier-group column, so the
      // two always carry the same name.
      for (Dimension group : dimensions) {
        String alias = generateAlias();
        selectorNode.setGroupColumnAlias(group, alias);
        selectorNode.setEarlierGroupColumnAlias(group, alias);
      }
    }
    selectorNode.setGroups(groups);
    if (CollectionUtils.isNotEmpty(summaries)) {
      for (AggDimension summary : summaries) {
        // Aliases are taken in order, dimensions first: with the counter at 0, two dimensions and
        // one summary get __measure__0, __measure__1 and __measure__2.
        selectorNode.setSummaryColumnAlias(summary, generateAlias());
      }
    }
    selectorNode.setSummaries(summaries);
    return selectorNode;
  }

  /**
   * Each call advances the shared counter in the context, so every call returns a different name
   * for that context.
   */
  @NotNull
  public String generateAlias() {
    return "__measure__" + context.getCounter().getFieldAliasCounter().Count();
  }
}
