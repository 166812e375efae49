package com.solberix.common.api.structure;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Deep copies of structures.
 */
public class StructureCloneUtils {

    private StructureCloneUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Structure> T cloneBean(T structure) {
        return null == structure ? null : (T) structure.clone();
    }

    /**
     * A new list of clones; null stays null.
     */
    public static <T extends Structure> List<T> cloneBeans(List<T> list) {
        return null == list ? null : list.stream().map(StructureCloneUtils::cloneBean).collect(Collectors.toList());
    }
}
