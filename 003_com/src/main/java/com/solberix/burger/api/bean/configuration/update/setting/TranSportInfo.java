/*
 * Pairs an IndexProcessInfo with a list of IndexUpdateItem entries, with plain accessors, value
 * equality over both fields and a clone that builds a new instance.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TranSportInfo implements Bean {
    private IndexProcessInfo process;
    /**
     * The list has no initializer, so it is null until setItems is called.
     */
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

    public void setItems(List<IndexUpdateItem> items) {
        this.items = items;
    }

    @Override
    public TranSportInfo clone() {
        // The item list goes through BeanCloneUtils.cloneBeans, the list form, while the single
        // process object goes through cloneBean.
        TranSportInfo bean = new TranSportInfo();
        bean.setItems(BeanCloneUtils.cloneBeans(items));
        bean.setProcess(BeanCloneUtils.cloneBean(process));
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        // Two infos are equal only when both process and items match; instanceof makes null
        // compare unequal.
        return o instanceof TranSportInfo &&
                AssistUtils.equals(this.process, ((TranSportInfo) o).process) &&
                AssistUtils.equals(this.items, ((TranSportInfo) o).items);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.process, this.items);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
