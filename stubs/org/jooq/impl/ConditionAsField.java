/*
 * Stand-in for org.jooq.impl.ConditionAsField of jOOQ 3.13.6. It replaces the jar's class (project sources
 * come first) because the code uses it from outside the package: the class is public here and gives
 * getCondition(). The jar's members are kept: the package-private constructor and field condition, and
 * accept(Context), which renders the condition as a boolean value.
 */
package org.jooq.impl;

import org.jooq.Condition;
import org.jooq.Context;

public final class ConditionAsField extends AbstractField<Boolean> {

    private static final long serialVersionUID = 1L;

    final Condition condition;

    ConditionAsField(Condition condition) {
        super(DSL.name("condition"), SQLDataType.BOOLEAN);

        this.condition = condition;
    }

    public Condition getCondition() {
        return condition;
    }

    @Override
    public final void accept(Context<?> ctx) {
        switch (ctx.family()) {

            // These take a predicate where a value goes
            case FIREBIRD:
            case H2:
            case HSQLDB:
            case MARIADB:
            case MYSQL:
            case POSTGRES:
            case SQLITE:
                ctx.sql('(').visit(condition).sql(')');
                break;

            // The others need a CASE; an unknown truth value stays null
            default:
                ctx.visit(DSL.when(condition, DSL.inline(true))
                             .when(DSL.not(condition), DSL.inline(false)));
                break;
        }
    }
}
