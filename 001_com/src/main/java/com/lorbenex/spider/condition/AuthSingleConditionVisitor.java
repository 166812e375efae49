/*
 * Sends each single field condition to a new AuthFieldConditionVisitor and returns the JSON object
 * that visitor builds.
 */
package com.lorbenex.spider.condition;

import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.fr.json.JSONObject;

public class AuthSingleConditionVisitor implements SingleConditionVisitor<JSONObject> {
    @Override
    public JSONObject visit(FieldCondition fieldCondition) {
        return fieldCondition.accept(new AuthFieldConditionVisitor());
    }
}
