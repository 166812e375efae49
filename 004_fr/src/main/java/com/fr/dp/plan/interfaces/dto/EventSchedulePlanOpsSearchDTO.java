package com.fr.dp.plan.interfaces.dto;

/**
 * Search of event schedule plans in operations: a keyword matched against plan names when
 * filteredByPlanName is set, otherwise against task names.
 */
public class EventSchedulePlanOpsSearchDTO {

    private String keyWord;

    private boolean filteredByPlanName;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public boolean isFilteredByPlanName() {
        return filteredByPlanName;
    }

    public void setFilteredByPlanName(boolean filteredByPlanName) {
        this.filteredByPlanName = filteredByPlanName;
    }
}
