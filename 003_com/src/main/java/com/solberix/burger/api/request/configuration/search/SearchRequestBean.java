/*
 * Carries the parameters of a search: the keyword, page index, user, current table and subject,
 * folders to move, an engine type and the filter and search types. Each filter and search type
 * exists twice, as a deprecated single int defaulting to 1 and as an Integer list starting empty;
 * both forms take part in equals, hashCode and clone, and nothing here keeps them in step. The
 * JSON names given by JsonProperty match the field names.
 */
package com.solberix.burger.api.request.configuration.search;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SearchRequestBean implements Bean {
    @JsonProperty("keyword")
    private String keyword;
    @JsonProperty("pageIndex")
    private int pageIndex;
    @JsonProperty("userId")
    private String userId;
    @JsonProperty("currentTable")
    private String currentTable;
    @JsonProperty("currentSubject")
    private String currentSubject;
    /**
     * Unlike filterTypes and searchTypes, this list has no initial value and stays null until set.
     */
    @JsonProperty("moveFolders")
    private List<String> moveFolders;

    /**
     * The default of 1 applies when a request omits this value, so getFilterType returns 0 only if
     * a caller or the JSON sets 0 explicitly; searchType below follows the same rule.
     */
    @Deprecated
    @JsonProperty("filterType")
    private int filterType = 1;

    @Deprecated
    @JsonProperty("searchType")
    private int searchType = 1;
    @JsonProperty("engineType")
    private String engineType;

    /**
     * Starts as an empty list rather than null, so callers can read it without a null check unless
     * setFilterTypes was given null; unlike the fields above it has no JsonProperty annotation.
     */
    private List<Integer> filterTypes = new ArrayList<>();

    private List<Integer> searchTypes = new ArrayList<>();

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getCurrentTable() {
        return currentTable;
    }

    public void setCurrentTable(String currentTable) {
        this.currentTable = currentTable;
    }

    public String getCurrentSubject() {
        return currentSubject;
    }

    public void setCurrentSubject(String currentSubject) {
        this.currentSubject = currentSubject;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public List<String> getMoveFolders() {
        return moveFolders;
    }

    public void setMoveFolders(List<String> moveFolders) {
        this.moveFolders = moveFolders;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Integer> getFilterTypes() {
        return filterTypes;
    }

    public void setFilterTypes(List<Integer> filterTypes) {
        this.filterTypes = filterTypes;
    }

    public List<Integer> getSearchTypes() {
        return searchTypes;
    }

    public void setSearchTypes(List<Integer> searchTypes) {
        this.searchTypes = searchTypes;
    }

    @Override
    public boolean equals(Object obj) {
        // Every one of the eleven fields is compared, deprecated ones included, so two requests
        // with the same filterTypes list but different filterType values are not equal.
        return obj instanceof SearchRequestBean
                && AssistUtils.equals(pageIndex, ((SearchRequestBean) obj).pageIndex)
                && AssistUtils.equals(filterType, ((SearchRequestBean) obj).filterType)
                && AssistUtils.equals(searchType, ((SearchRequestBean) obj).searchType)
                && AssistUtils.equals(keyword, ((SearchRequestBean) obj).keyword)
                && AssistUtils.equals(userId, ((SearchRequestBean) obj).userId)
                && AssistUtils.equals(currentTable, ((SearchRequestBean) obj).currentTable)
                && AssistUtils.equals(currentSubject, ((SearchRequestBean) obj).currentSubject)
                && AssistUtils.equals(moveFolders, ((SearchRequestBean) obj).moveFolders)
                && AssistUtils.equals(engineType, ((SearchRequestBean) obj).engineType)
                && AssistUtils.equals(filterTypes, ((SearchRequestBean) obj).filterTypes)
                && AssistUtils.equals(searchTypes, ((SearchRequestBean) obj).searchTypes);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, keeping equal requests at equal hash
        // codes; the argument order differs from equals, which does not matter for that rule.
        return AssistUtils.hashCode(
                keyword,
                pageIndex,
                userId,
                currentTable,
                currentSubject,
                moveFolders,
                filterType,
                searchType,
                engineType,
                filterTypes,
                searchTypes);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SearchRequestBean clone() {
        SearchRequestBean clone = new SearchRequestBean();
        clone.setKeyword(keyword);
        clone.setPageIndex(pageIndex);
        clone.setCurrentTable(currentTable);
        clone.setCurrentSubject(currentSubject);
        clone.setFilterType(filterType);
        clone.setEngineType(engineType);
        clone.setSearchType(searchType);
        // The three lists go through BeanCloneUtils.clone while Strings and ints are assigned
        // directly, since those cannot be changed through the clone.
        clone.setMoveFolders(BeanCloneUtils.clone(moveFolders));
        clone.setUserId(userId);
        clone.setFilterTypes(BeanCloneUtils.clone(filterTypes));
        clone.setSearchTypes(BeanCloneUtils.clone(searchTypes));
        return clone;
    }
}
