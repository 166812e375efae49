/*
 * Holds the folder part of a search response: two SimpleFolderBean lists serialized as "find" and
 * "match", plus a result count and a page count serialized as "count" and "pageCount". Unlike the
 * doc and report results, it has no subject map. equals, hashCode and clone each cover all four
 * fields, so adding a field means touching all three. clone returns FolderSearchResultBean itself
 * rather than Bean.
 */
package com.solberix.burger.api.response.configuration.search;

import com.solberix.burger.api.response.configuration.folder.SimpleFolderBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 包含查询条件的数据文件夹
 *
 *
 */
public class FolderSearchResultBean implements Bean {

    /**
     * Serialized as "find", while matchFolders below is serialized as "match". The two lists are
     * set separately and nothing here relates them.
     */
    @JsonProperty("find")
    private List<SimpleFolderBean> findFolders;
    @JsonProperty("match")
    private List<SimpleFolderBean> matchFolders;
    /**
     * Defaults to 0 when unset, and so does the page count; neither is computed from the lists in
     * this class.
     */
    @JsonProperty("count")
    private int folderResultCount;
    @JsonProperty("pageCount")
    private int folderResultPageCount;

    public List<SimpleFolderBean> getFindFolders() {
        return findFolders;
    }

    public void setFindFolders(List<SimpleFolderBean> findFolders) {
        this.findFolders = findFolders;
    }

    public List<SimpleFolderBean> getMatchFolders() {
        return matchFolders;
    }

    public void setMatchFolders(List<SimpleFolderBean> matchFolders) {
        this.matchFolders = matchFolders;
    }

    public int getFolderResultCount() {
        return folderResultCount;
    }

    public void setFolderResultCount(int folderResultCount) {
        this.folderResultCount = folderResultCount;
    }

    public int getFolderResultPageCount() {
        return folderResultPageCount;
    }

    public void setFolderResultPageCount(int folderResultPageCount) {
        this.folderResultPageCount = folderResultPageCount;
    }

    @Override
    public boolean equals(Object another) {
        // Page count is compared before count. This order only decides which mismatch stops
        // evaluation, not the result.
        return another instanceof FolderSearchResultBean
                && AssistUtils.equals(findFolders, ((FolderSearchResultBean) another).findFolders)
                && AssistUtils.equals(matchFolders, ((FolderSearchResultBean) another).matchFolders)
                && AssistUtils.equals(folderResultPageCount, ((FolderSearchResultBean) another).folderResultPageCount)
                && AssistUtils.equals(folderResultCount, ((FolderSearchResultBean) another).folderResultCount);
    }

    @Override
    public int hashCode() {
        // The array order follows equals rather than declaration order. Reordering it changes hash
        // values but keeps equal beans hashing alike.
        return AssistUtils.hashCode(new Object[]{findFolders, matchFolders, folderResultPageCount, folderResultCount});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public FolderSearchResultBean clone() {
        FolderSearchResultBean cloneValue = new FolderSearchResultBean();
        // Each list is passed through BeanCloneUtils.cloneBeans instead of having its reference
        // copied; the counts copy by value.
        cloneValue.setFindFolders(BeanCloneUtils.cloneBeans(this.findFolders));
        cloneValue.setMatchFolders(BeanCloneUtils.cloneBeans(this.matchFolders));
        cloneValue.setFolderResultCount(this.folderResultCount);
        cloneValue.setFolderResultPageCount(this.folderResultPageCount);
        return cloneValue;
    }
}
