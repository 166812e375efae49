/*
 * Accumulates CleanResult entries in insertion order in a list, with add and addAll returning this
 * so that calls can be chained.
 */
package com.solberix.selector.helper.formula;

import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class CleanResults {
    private final List<CleanResult> cleanResults;

    public CleanResults() {
        this.cleanResults = new ArrayList<>();
    }

    public CleanResults add(CleanResult cleanResult) {
        cleanResults.add(cleanResult);
        return this;
    }

    public CleanResults addAll(CleanResults results) {
        this.cleanResults.addAll(results.cleanResults);
        return this;
    }

    public List<CleanResult> getCleanResults() {
        // Returns the live list, so callers adding to it change this object; duplicates are kept.
        return cleanResults;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CleanResults
                && AssistUtils.equals(cleanResults, ((CleanResults) o).cleanResults);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(cleanResults);
    }
}
