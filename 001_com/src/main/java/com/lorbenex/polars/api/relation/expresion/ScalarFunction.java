/*
 * Scalar operator identified by its ScalarKind. For built-in kinds the name is the kind's own
 * name; under OTHER it is a free-form function name. Both package-level constructors set
 * ignoreNulls to true and give no null default.
 */
package com.lorbenex.polars.api.relation.expresion;

import java.util.Objects;

public class ScalarFunction extends Operator {
    private final String name;

    ScalarFunction(ScalarKind kind) {
        this(kind, kind.getName(), true, null);
    }

    ScalarFunction(String funcName) {
        this(ScalarKind.OTHER, funcName, true, null);
    }

    public String getName() {
        return name;
    }

    private ScalarFunction(ScalarKind kind, String name, boolean ignoreNulls, Object nullDefaultValue) {
        super(kind, ignoreNulls, nullDefaultValue);
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Operator)) {
            return false;
        }
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }
        ScalarFunction other = (ScalarFunction) obj;
        // Two built-in kinds compare equal by kind alone, while two OTHER functions must also
        // share a name, so OTHER "foo" and OTHER "bar" differ; hashCode follows the same split.
        if (this.kind == other.kind) {
            if (this.kind != ScalarKind.OTHER) {
                return true;
            }
            return name.equals(other.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return kind == ScalarKind.OTHER ? Objects.hash(kind, name) : Objects.hash(kind);
    }
}
