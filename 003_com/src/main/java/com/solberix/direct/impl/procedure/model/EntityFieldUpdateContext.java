/*
 * Carries state for rewriting one entity's fields: a predicate that marks original field names for
 * removal, a function that gives each original field its new name, and two lists of fields to add.
 * The lists are held and returned by reference, so each holder of the context adds to the same
 * lists.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.base.tuple.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class EntityFieldUpdateContext {
    private final Entity resultEntity;
    private final Predicate<String> lossFieldMatcher;
    private final Function<String, String> fieldUpdater;
    private final List<Field> addFields;
    private final List<Pair<Projection, Field>> addInnerFields;

    public EntityFieldUpdateContext(Entity resultEntity, Function<String, String> fieldUpdater) {
        // With this constructor isRemoveField returns false for every name, so no field is
        // dropped.
        this(resultEntity, f -> false, fieldUpdater);
    }

    public EntityFieldUpdateContext(Entity resultEntity, Predicate<String> lossFieldMatcher, Function<String, String> fieldUpdater) {
        // Starts with two new empty ArrayLists, which callers fill through the getters.
        this(resultEntity, lossFieldMatcher, fieldUpdater, new ArrayList<>(), new ArrayList<>());
    }

    /**
     * The given lists are stored as they are, not copied, so later changes to them by the caller
     * show up in this context.
     */
    public EntityFieldUpdateContext(Entity resultEntity, Predicate<String> lossFieldMatcher, Function<String, String> fieldUpdater, List<Field> addFields, List<Pair<Projection, Field>> addInnerFields) {
        this.resultEntity = resultEntity;
        this.lossFieldMatcher = lossFieldMatcher;
        this.fieldUpdater = fieldUpdater;
        this.addFields = addFields;
        this.addInnerFields = addInnerFields;
    }

    public Entity getResultEntity() {
        return resultEntity;
    }

    public boolean isRemoveField(String originFieldName) {
        return lossFieldMatcher.test(originFieldName);
    }

    public String getNewFieldName(String originFieldName) {
        return fieldUpdater.apply(originFieldName);
    }

    public List<Field> getAddFields() {
        // Returns the stored list itself, not a copy, so an addition made here is seen by every
        // later user of this context.
        return addFields;
    }

    public List<Pair<Projection, Field>> getAddInnerFields() {
        // Each pair ties a projection to a field that is to be added.
        return addInnerFields;
    }
}
