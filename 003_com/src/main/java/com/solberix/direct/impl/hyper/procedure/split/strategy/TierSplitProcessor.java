/*
 * Strategy contract: match tells whether a criteria suits this processor, tierSplit splits it into
 * per-tier criteria, and operator produces the result from a processor unit.
 */
package com.solberix.direct.impl.hyper.procedure.split.strategy;

import com.solberix.direct.impl.hyper.procedure.split.TierSplitProcessorUnit;

import java.util.List;

public interface TierSplitProcessor<C, R> {
    boolean match(C criteria);

    List<C> tierSplit(C criteria);

    R operator(TierSplitProcessorUnit<R, C> unit);
}
