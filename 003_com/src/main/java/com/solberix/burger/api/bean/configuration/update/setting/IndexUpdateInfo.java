/*
 * Pairs an IndexProcessInfo holding the counts with a list of IndexUpdateItem entries. equals and
 * hashCode compare both, and clone copies the process through BeanCloneUtils.cloneBean and the
 * items through cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class IndexUpdateInfo implements Bean {
    private IndexProcessInfo process;

    private List<IndexUpdateItem> items;

    public IndexProcessInfo getProcess() {
        return process;
    }

    public void setProcess(IndexProcessInfo process) {
        this.process = process;
    }

    public List<IndexUpdateItem> getItems() {
        return items;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show through this
     * bean.
     */
    public void setItems(List<IndexUpdateItem> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IndexUpdateInfo
                && AssistUtils.equals(this.process, ((IndexUpdateInfo) o).process)
                && AssistUtils.equals(this.items, ((IndexUpdateInfo) o).items);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.process, this.items);
    }

    @Override
    public IndexUpdateInfo clone() {
        // The two fields go through different helpers: cloneBean for the single process object and
        // cloneBeans for the item list.
        IndexUpdateInfo bean = new IndexUpdateInfo();
        bean.setProcess(BeanCloneUtils.cloneBean(this.process));
        bean.setItems(BeanCloneUtils.cloneBeans(this.items));

        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
