/*
 * Collects the primary group dimensions and summaries for an earlier-comparison node through the
 * inherited parse and dispatch steps. parse runs doParse and then doDispatcher, and both dispatch
 * hooks here do nothing. Groups are the node dimensions appointed as primary, and condition
 * dimensions are gathered by a visitor, so appointPrimaryGroups must be called before parse.
 */
package com.solberix.selector.translator.node.def.earlier;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.visitor.ConditionDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.AbstractDispatcherParser;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class EarlierDimensionDispatcherParser extends AbstractDispatcherParser {

    private List<Dimension> appointedPrimaryGroups = new ArrayList<>();

    public EarlierDimensionDispatcherParser(SelectorNode selectorNode) {
        super(selectorNode);
    }

    public EarlierDimensionDispatcherParser appointPrimaryGroups(List<Dimension> groups) {
        this.appointedPrimaryGroups = CollectionUtils.copy(groups);
        return this;
    }

    public EarlierDimensionDispatcherParser parse() {
        doParse();
        doDispatcher();
        return this;
    }

    @Override
    protected void dispatcherDimension(Dimension dimension) {

    }

    @Override
    protected void dispatcherSummary(AggDimension dimension) {

    }

    @Override
    protected void parseGroup() {
        // Only dimensions listed in appointPrimaryGroups are kept; with none appointed, no group
        // dimension is added here.
        dimensions.addAll(selectorNode.getDimensions().stream().filter(appointedPrimaryGroups::contains).collect(Collectors.toList()));
    }

    /**
     * 得到过滤器中所有表达式指标
     */
    @Override
    protected List<Dimension> getConditionDimension(Condition condition) {
        return condition.accept(new ConditionDimensionVisitor());
    }

    /**
     * Returns a new list, so callers cannot change the parsed dimensions.
     */
    public List<Dimension> getPrimaryDimensions() {
        return new ArrayList<>(dimensions);
    }

    public List<AggDimension> getPrimarySummaries() {
        return new ArrayList<>(summaries);
    }
}
