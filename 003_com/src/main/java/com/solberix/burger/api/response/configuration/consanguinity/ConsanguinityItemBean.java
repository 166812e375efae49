/*
 * Describes one node in a lineage tree: a String id, an int type, a count named knots that
 * defaults to 0, and a list of further ConsanguinityItemBean entries, so items can nest to any
 * depth. create fills all four fields in one call; clone does the same but runs the nested list
 * through BeanCloneUtils.cloneBeans, while create stores the given list as passed. equals and
 * hashCode use the same four fields.
 */
package com.solberix.burger.api.response.configuration.consanguinity;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsanguinityItemBean implements Bean {

    private String id;

    private int type;

    /**
     * Starts empty; create or setUsageItemBeans may replace it with the caller's list or with
     * null.
     */
    private List<ConsanguinityItemBean> usageItemBeans = new ArrayList<ConsanguinityItemBean>();

    private int knots = 0;

    /**
     * The itemBeans argument becomes the field itself, so later changes the caller makes to that
     * list show up in this item.
     */
    public static ConsanguinityItemBean create(String id, int type, List<ConsanguinityItemBean> itemBeans, int knots){
        ConsanguinityItemBean result = new ConsanguinityItemBean();
        result.setId(id);
        result.setType(type);
        result.setUsageItemBeans(itemBeans);
        result.setKnots(knots);
        return result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ConsanguinityItemBean> getUsageItemBeans() {
        return usageItemBeans;
    }

    public void setUsageItemBeans(List<ConsanguinityItemBean> usageItemBeans) {
        this.usageItemBeans = usageItemBeans;
    }

    public int getKnots() {
        return knots;
    }

    public void setKnots(int knots) {
        this.knots = knots;
    }

    @Override
    public boolean equals(Object o) {
        // Other types and null give false; the nested usage lists are compared too, so two items
        // with the same id, type and knots still differ if their children differ.
        if (o instanceof ConsanguinityItemBean) {
            return AssistUtils.equals(this.type, ((ConsanguinityItemBean) o).type) && AssistUtils.equals(this.knots, ((ConsanguinityItemBean) o).knots)  && AssistUtils.equals(this.id, ((ConsanguinityItemBean) o).id)  && AssistUtils.equals(this.usageItemBeans, ((ConsanguinityItemBean) o).usageItemBeans) ;
        }
        return false;
    }


    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id, this.type, this.usageItemBeans, this.knots);
    }

    @Override
    public ConsanguinityItemBean clone() {
        ConsanguinityItemBean usageImageBean = new ConsanguinityItemBean();
        usageImageBean.setId(id);
        usageImageBean.setType(type);
        usageImageBean.setUsageItemBeans(BeanCloneUtils.cloneBeans(usageItemBeans));
        usageImageBean.setKnots(knots);
        return usageImageBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
