/*
 * Type for functions that build a Condition from a JSON object.
 */
package com.lorbenex.spider.condition;

import com.solberix.api.criterion.condition.Condition;
import com.fr.json.JSONObject;

import java.util.function.Function;

public interface ConditionConvert extends Function<JSONObject, Condition> {
}
