/*
 * One combination of two tables: its combine type and the fields used from each side.
 */
package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.field.Field;

import java.io.Serializable;
import java.util.List;

public interface Combination extends Serializable {

    CombineType getCombineType();

    List<Field> getLeftTableFields();

    List<Field> getRightTableFields();
}
