package com.solberix.persist.impl.convert.helper;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Helpers for converting stored forms.
 */
public class ConvertHelper {

    private ConvertHelper() {
    }

    /**
     * Each element converted, in order; null stays null.
     */
    public static <A, B> List<B> list(List<A> list, Function<A, B> convert) {
        return null == list ? null : list.stream().map(convert).collect(Collectors.toList());
    }
}
