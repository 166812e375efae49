/*
 * Wraps a query handler with overload control, entity conversion, timing and exception
 * translation. apply runs apply0 through wrapOverload, and apply0 converts join entities, calls
 * the handler, then calls applyNext, which subclasses override to post-process the result.
 */
package com.solberix.booster.flow;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.perform.PerformField;
import com.solberix.api.perform.PerformRecord;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.perform.PerformPoint;
import com.solberix.spider.algorithm.SpiderExecService;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;

import java.util.Objects;
import java.util.function.Function;

@EnableMetrics
public class BaseBoosterPlanFunction<R> implements Function<BICriteria, R> {

    private final Function<BICriteria, BICriteria> convert = new BoosterConvertEntityFunction();
    /**
     * The handler may return a subtype of R, such as a concrete tree or data model.
     */
    private final Function<BICriteria, ? extends R> handle;

    public BaseBoosterPlanFunction(Function<BICriteria, ? extends R> handle) {
        this.handle = handle;
    }

    @Override
    public R apply(BICriteria biCriteria) {
        return SpiderExecService.INSTANCE.wrapOverload(() -> apply0(biCriteria, new PerformRecord()));
    }

    @PerformPoint(stage = "SQL_EXECUTE")
    private R apply0(BICriteria biCriteria, @PerformField PerformRecord performRecord) {
        try {
            performRecord.setEngineType(5);
            long t = System.currentTimeMillis();
            biCriteria = convert.apply(biCriteria);

            R r = handle.apply(biCriteria);
            r = applyNext(biCriteria, r);

            // The logged id is Objects.hash of the converted criteria, so it labels the query in
            // logs but is not guaranteed to be unique.
            FineLoggerFactory.getLogger().info("\n[Spider-Paging] Page query(id:{}) cost {}ms\n", Objects.hash(biCriteria), (System.currentTimeMillis() - t));
            return r;
        } catch (Throwable e) {
            throw EngineExceptionHandlerManager.INSTANCE.handle(e);
        }
    }

    protected R applyNext(BICriteria biCriteria, R rs) {
        return rs;
    }
}
