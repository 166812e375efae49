/*
 * Gives repeated dimensions distinct aliases so that no two columns in a group list, or in a set
 * of rebuilt summaries, share a name. filter walks a list, replaces each repeat with a copy
 * aliased "__field__" plus a counter value, and then calls recursiveRename on every define
 * dimension reached from the result, which runs filter again on that define's own groups.
 * filterSummaries first rebuilds every summary on the given groups and then applies the same
 * renaming. One counter serves all calls on an instance, so aliases stay unique across every call
 * made on that instance.
 */
package com.solberix.selector.translator.helper;

import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DuplicateNameFilter {
    private static final String TEMP = "__field__";
    /**
     * Shared by filter and filterSummaries on this instance, so each generated alias suffix is
     * used once per filter object.
     */
    private IndexCounter indexCounter = new IndexCounter();

    public List<Dimension> filterGroups(List<Dimension> groups) {
        if (CollectionUtils.isNotEmpty(groups)) {
            return filter(groups);
        }
        return groups;
    }

    /**
     * Each summary must be a DefineDimension, because the cast fails otherwise; the rebuilt
     * summary keeps every setting of the old one except its groups, which become the given list.
     */
    public List<Dimension> filterSummaries(List<Dimension> groups, List<Dimension> summaries) {
        List<DefineDimension> newSummaries = new ArrayList<>();
        for (Dimension summary : summaries) {
            DefineDimension fixedSummary = (DefineDimension) summary;
            DefineDimension newFixed = new DefineDimension(groups, fixedSummary.getAgg(), fixedSummary.getEarlierFilters(), fixedSummary.getBaseFilters(), fixedSummary.getSubQueryFilters(), fixedSummary.getHeaderFilters(), fixedSummary.getAutoEarlierContext(), fixedSummary.isColumn(), fixedSummary.getDefineType(), fixedSummary.getAlias());
            newFixed.setAlias(summary.getAlias());
            newSummaries.add(newFixed);
        }

        Set<DefineDimension> checkDuplicate = new HashSet<>();
        for (DefineDimension newSummary : newSummaries) {
            // Equality is decided by DefineDimension.equals and hashCode; the first occurrence
            // keeps its alias and later equal ones are renamed.
            if (checkDuplicate.contains(newSummary)) {
                newSummary.setAlias(TEMP + indexCounter.Count());
            }
            // The define dimensions reached from the summary's aggregate have their own groups
            // de-duplicated, at any depth.
            List<DefineDimension> fixList = DefineHelper.getDefine(newSummary.getAgg());
            recursiveRename(fixList);
            checkDuplicate.add(newSummary);
        }

        return new ArrayList<>(newSummaries);
    }

    private void recursiveRename(List<DefineDimension> fixList) {
        for (DefineDimension fix : fixList) {
            if (fix != null) {
                List<Dimension> subGroups = fix.getGroups();
                if (CollectionUtils.isNotEmpty(subGroups)) {
                    List<Dimension> filter = filter(subGroups);
                    fix.setGroups(filter);
                }
            }
        }
    }

    private List<Dimension> filter(List<Dimension> groups) {
        List<Dimension> temp = new ArrayList<>();
        for (Dimension group : groups) {
            // Only later repeats are copied and renamed: for [A, B, A] on a new instance the
            // result is [A, B, copy of A aliased "__field__0"], and the originals are left
            // untouched.
            if (temp.contains(group)) {
                Dimension accept = group.accept(new DimensionCopyVisitor());
                accept.setAlias(TEMP + indexCounter.Count());
                temp.add(accept);
            } else {
                temp.add(group);
            }
        }

        // Runs after the whole list is built, so nested groups are renamed for both kept and
        // copied dimensions.
        for (Dimension group : temp) {
            List<DefineDimension> fixList = DefineHelper.getDefine(group);
            recursiveRename(fixList);
        }

        return temp;
    }
}
