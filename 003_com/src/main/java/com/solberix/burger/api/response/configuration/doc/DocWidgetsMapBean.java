/*
 * Wraps one LinkedHashMap from string keys to string lists, which keeps keys in insertion order;
 * equals and hashCode rest on that map only.
 */
package com.solberix.burger.api.response.configuration.doc;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class DocWidgetsMapBean implements Bean{
    LinkedHashMap<String, List<String>> docWidgetsMap;

    public LinkedHashMap<String, List<String>> getDocWidgetsMap() {
        return docWidgetsMap;
    }

    public void setDocWidgetsMap(LinkedHashMap<String, List<String>> docWidgetsMap) {
        this.docWidgetsMap = docWidgetsMap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocWidgetsMapBean && AssistUtils.equals(docWidgetsMap, ((DocWidgetsMapBean) o).docWidgetsMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(docWidgetsMap);
    }

    @Override
    public Bean clone() {
        DocWidgetsMapBean clone = new DocWidgetsMapBean();
        // The clone receives the same map instance, so changes to the map or to any of its lists
        // show in both beans.
        clone.setDocWidgetsMap(docWidgetsMap);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
