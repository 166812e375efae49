/*
 * Picks a filter processor for a hyper criteria by trying registered processors in a fixed order
 * and returning the first whose match succeeds. There are two ordered lists, one for general and
 * one for text filtering, both filled once in the static initializer.
 */
package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.selector.api.hyper.HyperCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class HyperFilterStrategyManager {
    /**
     * Holds suppliers rather than instances, so each lookup builds fresh processors and no
     * processor state carries between calls.
     */
    private static List<Supplier<HyperFilterProcessor>> hyperFilterProcessors = new ArrayList<>();

    private static List<Supplier<HyperFilterProcessor>> hyperTextFilterProcessors = new ArrayList<>();

    static {
        // List order is priority: an earlier processor that matches hides every later one.
        hyperFilterProcessors.add(HyperDropDownFilterProcessor::new);
        hyperFilterProcessors.add(HyperPullPeriodProcessor::new);
        hyperFilterProcessors.add(HyperGroupTreeFilterProcessor::new);
        hyperFilterProcessors.add(HyperHeaderFilterProcessor::new);


        hyperTextFilterProcessors.add(HyperTextDropDownFilterProcessor::new);
        hyperTextFilterProcessors.add(HyperHeaderFilter2SubQueryFilterProcessor::new);
    }

    public static HyperFilterProcessor getHyperFilterStrategy(HyperCriteria criteria) {
        for (Supplier<HyperFilterProcessor> hyperFilterProcessor : hyperFilterProcessors) {
            // match runs on a new instance, and that same instance is what gets returned.
            HyperFilterProcessor processor = hyperFilterProcessor.get();
            if (processor.match(criteria)) {
                return processor;
            }
        }
        // With no match, the fallback passes data through unchanged.
        return new EmptyHyperFilterProcessor();
    }

    public static HyperFilterProcessor getHyperTextFilterStrategy(HyperCriteria criteria) {
        for (Supplier<HyperFilterProcessor> hyperFilterProcessor : hyperTextFilterProcessors) {
            HyperFilterProcessor processor = hyperFilterProcessor.get();
            if (processor.match(criteria)) {
                return processor;
            }
        }
        return new EmptyHyperFilterProcessor();
    }
}
