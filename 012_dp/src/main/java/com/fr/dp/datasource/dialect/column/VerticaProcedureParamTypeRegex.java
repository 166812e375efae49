/*
 * Holds one compiled pattern together with the type name and the JDBC type code that a match
 * stands for, as used by the Vertica procedure parser.
 */
package com.fr.dp.datasource.dialect.column;

import java.util.regex.Pattern;

public class VerticaProcedureParamTypeRegex {
    private final Pattern typePattern;

    private final String typeName;

    private final int type;

    public VerticaProcedureParamTypeRegex(String typeRegex, String typeName, int type) {
        // Compiling in the constructor means each pattern is compiled once; a malformed regex
        // fails here with PatternSyntaxException.
        this.typePattern = Pattern.compile(typeRegex);
        this.typeName = typeName;
        this.type = type;
    }

    public static VerticaProcedureParamTypeRegex of(String typeRegex, String typeName, int type) {
        return new VerticaProcedureParamTypeRegex(typeRegex, typeName, type);
    }

    public Pattern getTypePattern() {
        return typePattern;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getType() {
        return type;
    }
}
