/*
 * Direction of a model relation; ModelRelationImpl defaults to TWO_WAY.
 */
package com.solberix.impl.criterion.entity.model;

public enum ModelRelationDirection {

    LEFT, RIGHT, TWO_WAY
}
