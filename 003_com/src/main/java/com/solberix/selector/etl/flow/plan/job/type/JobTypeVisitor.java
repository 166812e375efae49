/*
 * Gives double dispatch over job classes. Each job's accept calls visitor.visit(this), and the
 * compiler picks the overload for that job's own class, so an implementation returns a T per
 * concrete job without type checks. A new job class needs a new overload here, and every
 * implementation must then add it.
 */
package com.solberix.selector.etl.flow.plan.job.type;

import com.solberix.selector.etl.flow.plan.job.AddSelectJob;
import com.solberix.selector.etl.flow.plan.job.CacheJob;
import com.solberix.selector.etl.flow.plan.job.CastSelectJob;
import com.solberix.selector.etl.flow.plan.job.FilterJob;
import com.solberix.selector.etl.flow.plan.job.FoldJob;
import com.solberix.selector.etl.flow.plan.job.GroupJob;
import com.solberix.selector.etl.flow.plan.job.JoinJob;
import com.solberix.selector.etl.flow.plan.job.LimitJob;
import com.solberix.selector.etl.flow.plan.job.OrderJob;
import com.solberix.selector.etl.flow.plan.job.SelectJob;
import com.solberix.selector.etl.flow.plan.job.ThenSelectJob;
import com.solberix.selector.etl.flow.plan.job.UnionJob;

public interface JobTypeVisitor<T> {
    T visit(SelectJob selectJob);

    T visit(AddSelectJob addSelectJob);

    T visit(ThenSelectJob thenSelectJob);

    T visit(CastSelectJob castSelectJob);

    T visit(FilterJob filterJob);

    T visit(OrderJob orderJob);

    T visit(GroupJob groupJob);

    T visit(JoinJob joinJob);

    T visit(UnionJob unionJob);

    T visit(LimitJob limitJob);

    T visit(CacheJob cacheJob);

    T visit(FoldJob foldJob);
}
