/*
 * Common contract for MongoDB query builders: produce query text, or a copy with params rendered.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.param.DPParam;

import java.util.List;

public interface MongoDBCondition {
    String getQuery(String connName);

    MongoDBCondition renderParam(List<DPParam> params);
}
