/*
 * Stage collecting named execution situations into a set and reporting them as a fixed-order flag
 * string for the metric.
 */
package com.solberix.performance.perform.pojo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PerformSituationsStage extends DefaultStage {
    private final Set<String> performSituations = new HashSet<>();
    @Override
    public StageType stageType() {
        return StageType.PERFORM_SITUATIONS;
    }

    public String getPerformSituations() {
        return PerformSituationsRecorder.parsePerformSituations(performSituations);
    }

    public void addPerformSituation(String situation) {
        performSituations.add(situation);
    }

    private static class PerformSituationsRecorder {
        private static final List<String> ORDERED_PERFORM_SITUATIONS = new ArrayList<>();

        static {
            ORDERED_PERFORM_SITUATIONS.add("MODEL");
            ORDERED_PERFORM_SITUATIONS.add("DEF");
        }

        /**
         * One character per known name, MODEL then DEF: {"DEF"} gives "01", both names give "11",
         * and an empty set gives "00"; other names and repeats have no effect.
         */
        private static String parsePerformSituations(Set<String> performSituations) {
            StringBuilder builder = new StringBuilder();
            for (String performSituation : ORDERED_PERFORM_SITUATIONS) {
                builder.append(performSituations.contains(performSituation) ? "1" : "0");
            }
            return builder.toString();
        }
    }

}
