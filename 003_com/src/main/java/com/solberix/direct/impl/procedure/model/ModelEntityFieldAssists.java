/*
 * Chains per-level assists ordered from innermost, at index 0, to outermost. Outward lookups walk
 * the list forward, mapping a name one level out at each step. Inward lookups walk the reversed
 * list, and each level can expand one name into several inner names. refreshEntity passes one
 * context through every level in list order. getSubAssists gives the chain of levels inside a
 * given index.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.base.tuple.Pair;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ModelEntityFieldAssists {
    private final List<ModelEntityFieldAssist> list;


    public ModelEntityFieldAssists(List<ModelEntityFieldAssist> list) {
        this.list = list;
    }

    public static ModelEntityFieldAssists empty() {
        return new ModelEntityFieldAssists(new ArrayList<>());
    }

    public EntityFieldUpdateContext refreshEntity(EntityFieldUpdateContext context) {
        for (ModelEntityFieldAssist assist : list) {
            // Each level receives the context returned by the level before it, working from inner
            // to outer.
            context = assist.refreshEntity(context);
        }
        return context;
    }

    public Optional<String> getOuterField(String fieldName) {
        Optional<String> optional;
        for (ModelEntityFieldAssist assist : list) {
            optional = assist.getOuterField(fieldName);
            if (optional.isPresent()) {
                fieldName = optional.get();
            } else {
                // If any level has no outer field, the whole lookup is empty. For example, a→b at
                // level 0 and b→c at level 1 gives c.
                return Optional.empty();
            }
        }
        // An empty chain returns the name unchanged.
        return Optional.of(fieldName);
    }

    public List<String> getBasicFields(String fieldName) {
        List<String> fields = CollectionUtils.list(fieldName);
        for (ModelEntityFieldAssist assist : CollectionUtils.reverse(list)) {
            // Walks from outer to inner. Names are expanded at each level and are not
            // de-duplicated.
            fields = fields.stream().map(assist::getBasicFields).flatMap(Collection::stream).collect(Collectors.toList());
        }
        return fields;
    }

    public boolean isOuterField(String fieldName) {
        List<String> fields = CollectionUtils.list(fieldName);
        for (ModelEntityFieldAssist assist : CollectionUtils.reverse(list)) {
            // Each level is checked before its names are expanded, so a use of an outer field at
            // any depth returns true. An empty chain returns false.
            if (fields.stream().anyMatch(assist::isOuterField)) {
                return true;
            }
            fields = fields.stream().map(assist::getBasicFields).flatMap(Collection::stream).collect(Collectors.toList());
        }
        return false;
    }

    public List<String> getExtraOriginFields() {
        List<String> fields = new ArrayList<>();
        for (ModelEntityFieldAssist assist : CollectionUtils.reverse(list)) {
            // Fields gathered at outer levels are mapped down through this level, and then this
            // level's own extras are added. The result is therefore in the innermost level's
            // names.
            fields = fields.stream().map(assist::getBasicFields).flatMap(Collection::stream).collect(Collectors.toList());
            CollectionUtils.putAllIfNotNull(fields, assist.getExtraOriginFields());
        }
        return fields;
    }


    /**
     * Searches from the outermost level inward, and the first level that finds a dimension wins.
     * Its index in the inner-to-outer list is returned with it: with three levels, a hit at the
     * outermost gives index 2. The matcher receives the chain of levels inside that level. A name
     * that maps to zero or to several inner fields ends the search empty.
     */
    public Optional<Pair<Integer, Projection>> getInnerGroupDimension(String fieldName, BiPredicate<ModelEntityFieldAssists, Projection> matcher) {
        List<ModelEntityFieldAssist> fieldAssists = CollectionUtils.reverse(list);
        int length = fieldAssists.size();
        for (int i = 0; i < length; i++) {
            ModelEntityFieldAssist assist = fieldAssists.get(i);
            ModelEntityFieldAssists fullAssists = getSubAssists(length - i - 1);
            Predicate<Projection> projectionMatcher = p -> matcher.test(fullAssists, p);
            Optional<Projection> optional = assist.getInnerGroupDimension(fieldName, projectionMatcher);
            if (optional.isPresent()) {
                return Optional.of(new Pair<>(length - i - 1, optional.get()));
            } else {
                List<String> basicFields = assist.getBasicFields(fieldName);
                if (basicFields.size() != 1) {
                    return Optional.empty();
                } else {
                    fieldName = basicFields.get(0);
                }
            }
        }
        return Optional.empty();
    }

    public ModelEntityFieldAssists getSubAssists(int level) {
        // subList is a view of this chain's list, so level must be between 0 and its size, and
        // later changes to the list show through.
        return new ModelEntityFieldAssists(list.subList(0, level));
    }

}
