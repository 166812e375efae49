/*
 * Enumerates the states a SimpleRelationBean records in its state field.
 */
package com.solberix.burger.api.bean.configuration.relation;

public enum RelationState {
    DEFAULT,
    FAIL,
    SUCCESS,
    LOADING
}
