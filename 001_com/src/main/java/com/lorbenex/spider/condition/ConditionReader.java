/*
 * Parses a condition JSON string, reads its integer id and hands the object to the matching
 * ConditionType converter, which builds the whole condition tree.
 */
package com.lorbenex.spider.condition;

import com.solberix.api.criterion.condition.Condition;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;

public class ConditionReader {

    public Condition read(String conditionJSON) {
        JSONObject condition = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, conditionJSON);
        int conditionType = condition.optInt(ConditionJsonKeys.CONDITION_ID);

        return ConditionType.from(conditionType).getConvertor().apply(condition);
    }

}
