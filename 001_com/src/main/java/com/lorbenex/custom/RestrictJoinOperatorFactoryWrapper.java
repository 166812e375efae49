/*
 * A custom source wrapper named "n2nJoinWrapper" that attaches a RestrictJoinWatcher to join
 * operators. createWatcher builds the watcher from the context map, and supportOperatorFactories
 * names the join factory classes the wrapper applies to. The watcher then counts the rows going in
 * and out of each wrapped join.
 */
package com.lorbenex.custom;

import com.lorbenex.polars.core.phys.node.NestLookupJoinOperatorFactory;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.factory.CrossJoinOperatorFactory;
import com.lorbenex.polars.execution.factory.HashAntiJoinOperatorFactory;
import com.lorbenex.polars.execution.factory.HashSemiJoinOperatorFactory;
import com.lorbenex.polars.execution.factory.HashSemiLeftJoinOperatorFactory;
import com.lorbenex.polars.execution.factory.LookupJoinOperatorFactory;
import com.lorbenex.polars.execution.factory.SingleRowCrossJoinOperatorFactory;
import com.lorbenex.polars.execution.factory.SortMergeJoinOperatorFactory;
import com.lorbenex.polars.execution.wrapper.CustomSourceDataWatcher;
import com.lorbenex.polars.execution.wrapper.CustomSourceOperatorFactoryWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RestrictJoinOperatorFactoryWrapper extends CustomSourceOperatorFactoryWrapper {

    @Override
    public String getWrapperName() {
        return "n2nJoinWrapper";
    }

    @Override
    public CustomSourceDataWatcher createWatcher(Map<String, String> context) {
        // Each call returns a new watcher, so its row counters belong to that one call and are not
        // shared.
        return new RestrictJoinWatcher(context);
    }

    @Override
    public List<Class<? extends OperatorFactory>> supportOperatorFactories() {
        // A new list is built on each call. It covers nested lookup, cross, single-row cross,
        // sort-merge, hash anti, lookup, hash semi and hash semi-left joins.
        List<Class<? extends OperatorFactory>> list = new ArrayList<>();
        list.add(NestLookupJoinOperatorFactory.class);
        list.add(CrossJoinOperatorFactory.class);
        list.add(SingleRowCrossJoinOperatorFactory.class);
        list.add(SortMergeJoinOperatorFactory.class);
        list.add(HashAntiJoinOperatorFactory.class);
        list.add(LookupJoinOperatorFactory.class);
        list.add(HashSemiJoinOperatorFactory.class);
        list.add(HashSemiLeftJoinOperatorFactory.class);
        return list;
    }

}
