package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.entity.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * Names a field of an entity joined into a relation entity so that it does not clash with the
 * names already taken.
 */
public interface FieldNameStrategy extends Serializable {

    String createName(List<String> existNames, Entity entity, String fieldName);
}
