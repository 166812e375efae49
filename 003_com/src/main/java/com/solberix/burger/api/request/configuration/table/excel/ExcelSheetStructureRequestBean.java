/*
 * Requests sheet structure for a list of attachment identifiers under a named engine type. It is
 * the only bean in this package whose clone copies its list itself instead of calling
 * BeanCloneUtils.
 */
package com.solberix.burger.api.request.configuration.table.excel;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class ExcelSheetStructureRequestBean implements Bean {

    private List<String> attachIds;
    private String engineType;

    public List<String> getAttachIds() {
        return attachIds;
    }

    public void setAttachIds(List<String> attachIds) {
        this.attachIds = attachIds;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExcelSheetStructureRequestBean &&
                AssistUtils.equals(attachIds, ((ExcelSheetStructureRequestBean) o).attachIds) &&
                AssistUtils.equals(engineType, ((ExcelSheetStructureRequestBean) o).engineType);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return AssistUtils.hashCode(attachIds, engineType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ExcelSheetStructureRequestBean clone() {
        ExcelSheetStructureRequestBean sbean = new ExcelSheetStructureRequestBean();
        // A null list stays null. Otherwise the copy gets a new ArrayList: with attachIds [a, b],
        // adding an id to the clone's list leaves the source with two entries, while the String
        // elements themselves are shared.
        sbean.setAttachIds(null == this.attachIds ? null : new ArrayList<>(this.attachIds));
        sbean.setEngineType(this.engineType);
        return sbean;
    }
}
