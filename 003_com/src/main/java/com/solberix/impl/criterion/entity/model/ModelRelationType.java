/*
 * Cardinality kinds of a model relation, pairing ONE and NUMBER on each side.
 */
package com.solberix.impl.criterion.entity.model;

public enum ModelRelationType {

    ONE_TO_ONE, ONE_TO_NUMBER, NUMBER_TO_ONE, NUMBER_TO_NUMBER
}
