/*
 * Answers whether a table's data was updated by passing the commit metadata in CommitArgs to a new
 * table-operation object, which TableOperateFactory creates on every call.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.spider.client.TableOperateFactory;
import com.solberix.spider.impl.load.TableLoadStrategy;
import com.solberix.spider.impl.load.impl.args.CommitArgs;

public class IsTableDataUpdateStrategy implements TableLoadStrategy<CommitArgs, Boolean> {

    @Override
    public Boolean load(CommitArgs args) {
        return TableOperateFactory.create().isTableDataUpdate(args.getCommitMeta());
    }

}
