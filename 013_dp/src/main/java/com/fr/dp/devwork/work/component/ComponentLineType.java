/*
 * A single shared line type whose type string, "DEFAULT", is what ComponentLine writes into every
 * dto it produces.
 */
package com.fr.dp.devwork.work.component;

import com.fr.dp.devwork.work.line.LineType;

public class ComponentLineType implements LineType {

    private static final ComponentLineType INSTANCE = new ComponentLineType();

    private ComponentLineType() {
    }

    public static ComponentLineType getInstance() {
        return INSTANCE;
    }

    @Override
    public String type() {
        return "DEFAULT";
    }
}
