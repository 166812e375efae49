/*
 * Turns a projection JSON object into a DisaggregateProjection; each ProjectionType constant holds
 * one.
 */
package com.lorbenex.spider.condition;

import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.fr.json.JSONObject;

import java.util.function.Function;

public interface ProjectionConvert extends Function<JSONObject,DisaggregateProjection> {
}
