/*
 * Pairs a set of ids with a report or widget type, and equality and hash cover both fields.
 */
package com.solberix.selector.helper.formula;

import com.solberix.expression.api.function.AnalysisFunction;
import com.fr.stable.AssistUtils;

import java.util.Set;

public class CleanResult {
    public enum TYPE {
        REPORT,
        WIDGET;

        public static TYPE fromName(String name) {
            // The widget variant is checked first. A name matching CLEAN, or matching neither,
            // gives REPORT, so no name yields null.
            if (AnalysisFunction.CLEAN_WIDGET.match(name)) {
                return WIDGET;
            } else if (AnalysisFunction.CLEAN.match(name)) {
                return REPORT;
            }
            return REPORT;
        }
    }

    private Set<String> cleanIds;
    private TYPE cleanType;

    public CleanResult(Set<String> cleanIds, TYPE cleanType) {
        this.cleanIds = cleanIds;
        this.cleanType = cleanType;
    }

    public Set<String> getCleanIds() {
        return cleanIds;
    }

    public TYPE getCleanType() {
        return cleanType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CleanResult
                && AssistUtils.equals(this.cleanIds, ((CleanResult) o).cleanIds)
                && AssistUtils.equals(this.cleanType, ((CleanResult) o).cleanType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(cleanIds, cleanType);
    }
}
