/*
 * Collects table update results keyed by a string in a LinkedHashMap, so iteration follows
 * insertion order. The map starts empty, and the setter's parameter type keeps the ordered map
 * type. clone passes the whole map through BeanCloneUtils.cloneBeans, and equals and hashCode rest
 * on the map alone.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class TableUpdateMsgResultCollectionBean implements Bean {
    private LinkedHashMap<String, TableUpdateMsgResultBean> tableUpdateMsgMap = new LinkedHashMap<>();

    public TableUpdateMsgResultCollectionBean() {
    }

    /**
     * Returns the live map, so entries put or removed through it change this bean directly.
     */
    public LinkedHashMap<String, TableUpdateMsgResultBean> getTableUpdateMsgMap() {
        return this.tableUpdateMsgMap;
    }

    public void setTableUpdateMsgMap(LinkedHashMap<String, TableUpdateMsgResultBean> tableUpdateMsgMap) {
        this.tableUpdateMsgMap = tableUpdateMsgMap;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableUpdateMsgResultCollectionBean && AssistUtils.equals(this.tableUpdateMsgMap, ((TableUpdateMsgResultCollectionBean) obj).tableUpdateMsgMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.tableUpdateMsgMap});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableUpdateMsgResultCollectionBean clone() {
        TableUpdateMsgResultCollectionBean clone = new TableUpdateMsgResultCollectionBean();
        clone.setTableUpdateMsgMap(BeanCloneUtils.cloneBeans(this.tableUpdateMsgMap));
        return clone;
    }
}
