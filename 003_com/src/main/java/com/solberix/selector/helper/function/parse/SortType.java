/*
 * Sort-order argument of the rank function.
 */
package com.solberix.selector.helper.function.parse;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CompareUtils;

public enum SortType {
    DESC("DESC"),
    ASC("ASC");
    private String name;

    SortType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Upper-cases the name before matching, so "asc", "Asc" and "ASC" all give ASC. A null name
     * throws NullPointerException, and any other text throws UnsupportedEngineException.
     */
    static SortType getSortType(String name){
        for (SortType type : SortType.values()) {
            if( CompareUtils.isEqual(name.toUpperCase(),type.getName())){
                return type;
            }
        }
        throw new UnsupportedEngineException();
    }
}
