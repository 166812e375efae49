/*
 * Declares one node of the selector tree, combining its dimensions, groups, summaries, order and
 * limit with the filter sets of FilterArchitecture and the alias lookups of NodeAliasDispatcher.
 */
package com.solberix.selector.translator;

import com.solberix.selector.api.FilterArchitecture;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.helper.CalculatorDispatcher;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.ToTableContext;

import java.util.List;

/**
 * <p>
 * 用于将输入的selector构建为一颗树的每一个节点
 * 节点用于表示 维度：分组/汇总/过滤/过滤子查询/过滤头条件/过滤表计算 之间的关系
 * 生成selectorTable时遍历该树
 * 一个节点的 分组/汇总/过滤/过滤子查询/过滤头条件/过滤表计算，必须完全包括前一个节点的相应属性
 * 节点的属性，跟selectorCriteria的属性一模一样。
 * 父子节点的关系通过编排，添加进子节点。
 */

public interface SelectorNode extends FilterArchitecture, NodeAliasDispatcher {


    List<Dimension> getDimensions();

    void setDimensions(List<Dimension> dimensions);


    List<Group> getGroups();

    void setGroups(List<Group> groups);

    List<AggDimension> getSummaries();

    void setSummaries(List<AggDimension> summaries);

    /**
     * Gives the node's dispatcher for aggregate formulas.
     */
    CalculatorDispatcher aggFormulaToolBox();

    DirectCounter getCounter();

    /**
     * Gives the context shared by the translation that built this node.
     */
    ToTableContext getContext();

    Limit getLimit();

    List<Order> getOrderBy();

    /**
     * Tells whether the node describes detail rows.
     */
    boolean isDetail();
}
