/*
 * Collects one JSON entry per filtered aggregate field, holding its name, alias and the filter
 * that ConditionWriter builds from its condition; getAggWithFilters returns the entries under
 * "conditions".
 */
package com.lorbenex.spider.condition;

import com.solberix.api.criterion.condition.Condition;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;

public class AggWithFilterWriter {
    private JSONObject AggWithFilters=(JSONObject)JSONFactory.createJSON(JSON.OBJECT);
    private JSONArray jsonArray=(JSONArray)JSONFactory.createJSON(JSON.ARRAY);

    public void addAggConditionInfo(String fName, String fAlias, Condition condition) {
        JSONObject aggCondition=(JSONObject)JSONFactory.createJSON(JSON.OBJECT);
        aggCondition.put("fName",fName);
        aggCondition.put("fAlias",fAlias);
        aggCondition.put("filter",(JSONObject)condition.accept(new ConditionWriter()));
        jsonArray.add(aggCondition);
    }

    public JSONObject getAggWithFilters(){
        // Puts the same array into the same object again, so every call returns one shared
        // instance holding all entries added so far.
        AggWithFilters.put("conditions",jsonArray);
        return AggWithFilters;
    }
}
