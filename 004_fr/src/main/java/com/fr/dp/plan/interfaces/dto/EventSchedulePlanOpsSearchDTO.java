package com.fr.dp.plan.interfaces.dto;

/**
 * Search of event schedule plans in operations: a keyword matched against plan names when
 * filteredByPlanName is set, otherwise against task names.
 */
public class EventSchedulePlanOpsSearchDTO {

    private String keyWord;

    private boolean filteredByPlanName;

    private int numPerPage;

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

    /**
     * Page size of the plan list, used to find the page that holds a given plan.
     */
    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }
}
