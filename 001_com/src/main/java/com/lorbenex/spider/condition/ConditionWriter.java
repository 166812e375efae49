/*
 * Serializes a condition tree to JSON as a ConditionVisitor. A combined condition becomes an
 * object with the combined id, its or flag and an array of its children, each visited by a new
 * ConditionWriter so nested combined conditions recurse; single conditions are handed to
 * AuthSingleConditionVisitor.
 */
package com.lorbenex.spider.condition;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;

public class ConditionWriter implements ConditionVisitor<JSONObject> {

    @Override
    public JSONObject visit(CombinedCondition combinedCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        // Writing the enum's id lets ConditionReader map the object back to COMBINED_CONDITION.
        jsonObject.put(ConditionJsonKeys.CONDITION_ID, ConditionType.COMBINED_CONDITION.getType());
        jsonObject.put(ConditionJsonKeys.COMBINED_CONDITION_OR, combinedCondition.isOr());
        JSONArray jsonArray = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);

        combinedCondition.getConditions().stream().map(condition -> {
            return condition.accept(new ConditionWriter());
        }).forEach(jsonArray::add);
        jsonObject.put(ConditionJsonKeys.COMBINED_CONDITION_LIST, jsonArray);

        return jsonObject;
    }

    @Override
    public JSONObject visit(SingleCondition singleCondition) {
      return singleCondition.accept(new AuthSingleConditionVisitor());
    }
}
