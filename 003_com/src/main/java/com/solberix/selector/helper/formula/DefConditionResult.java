/*
 * Mutable holder bundling clean results, an auto-earlier flag, the groups excluded from it and a
 * list of conditions. Each field starts non-null, as empty or false, and each setter returns this
 * so that values can be set in a chain.
 */
package com.solberix.selector.helper.formula;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;

import java.util.ArrayList;
import java.util.List;

public class DefConditionResult {
    private CleanResults cleanResults = new CleanResults();
    private boolean needAutoEarlier = false;
    private List<Dimension> autoEarlierExcludeGroups = new ArrayList<>();
    private List<Condition> conditions = new ArrayList<>();

    public CleanResults getCleanResults() {
        return cleanResults;
    }

    public DefConditionResult setCleanResults(CleanResults cleanResults) {
        this.cleanResults = cleanResults;
        return this;
    }

    public boolean isNeedAutoEarlier() {
        return needAutoEarlier;
    }

    public DefConditionResult setNeedAutoEarlier(boolean needAutoEarlier) {
        this.needAutoEarlier = needAutoEarlier;
        return this;
    }

    public List<Dimension> getAutoEarlierExcludeGroups() {
        // The getters return the stored lists themselves, so adding to them changes this holder.
        return autoEarlierExcludeGroups;
    }

    public DefConditionResult setAutoEarlierExcludeGroups(List<Dimension> autoEarlierExcludeGroups) {
        this.autoEarlierExcludeGroups = autoEarlierExcludeGroups;
        return this;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public DefConditionResult setConditions(List<Condition> conditions) {
        this.conditions = conditions;
        return this;
    }
}
