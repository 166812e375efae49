/*
 * Query-stage action that records each query task's name in a shared in-memory log pool and
 * returns the statement unchanged.
 */
package com.lorbenex.polars.arm.screw.action;

import com.lorbenex.polars.arm.ArmCenter;
import com.lorbenex.polars.arm.screw.ScrewEntity;
import com.lorbenex.polars.arm.screw.ScrewPipeline;
import com.lorbenex.polars.model.commands.QueryStatement;

public class LogQueryAction extends ScrewActionBase<QueryStatement> {

    /**
     * This pool is static, so names from every instance land in the same pool of at most 1024
     * entries. Uninstalling an instance leaves the pool intact.
     */
    public static LogPool LOG_POOL = new LogPool.MemLogPool();

    public LogQueryAction(ScrewEntity screwEntity, ScrewPipeline screwPipeline, ArmCenter armCenter) {
        super(QueryStatement.class, screwEntity, screwPipeline, armCenter);
    }

    @Override
    public void uninstall0() {
        // do nothing
    }

    @Override
    public QueryStatement exec(QueryStatement queryStatement) {
        LOG_POOL.accept(queryStatement.getQueryTask().getName());
        return queryStatement;
    }
}
