/*
 * An Entity that also supplies a query string through getQuery.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.entity.Entity;

public interface QueryEntity extends Entity {
    String getQuery();
}
