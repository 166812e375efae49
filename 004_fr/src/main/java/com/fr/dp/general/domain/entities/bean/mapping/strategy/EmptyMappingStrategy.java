/*
 * Pass-through strategy: it matches every value and maps each value to itself. It displays as
 * empty text, which blanks its placeholder in DbField.display.
 */
package com.fr.dp.general.domain.entities.bean.mapping.strategy;

public class EmptyMappingStrategy  extends MappingStrategy {
    public static final String TYPE = "EMPTY";

    public EmptyMappingStrategy() {
    }

    @Override
    public boolean matches(int x) {
        return true;
    }

    @Override
    public Integer map(int x) {
        return x;
    }

    @Override
    public String display(MappingStrategy pair) {
        return "";
    }
}
