/*
 * Builds join conditions with the in and isNull factories on a city field of table t and
 * translates each with a jOOQ join-condition translator. Each result's SQL text is compared with
 * the text jOOQ's DSL gives directly.
 */
package com.solberix.api.criterion.entity.condition;

import com.fr.engine.translate.v2.JooqJoinConditionTranslator;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;

import java.util.Collections;

import org.jooq.impl.DSL;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A condition made by a positive factory is translated without negation.
 */
class JoinOnConditionFactoriesTest {

    private static final SimpleField CITY = new SimpleField("city", Type.String);

    @Test
    void inTranslatesToIn() {
        JoinOnCondition condition = BelongJoinOnCondition.in(CITY, "t", Collections.singletonList("north"));

        // Comparing toString output checks the rendered SQL, because the two jOOQ objects are
        // built separately.
        assertEquals(DSL.field(DSL.name("t", "city")).in(DSL.inline("north")).toString(),
                condition.accept(new JooqJoinConditionTranslator(null)).toString());
    }

    @Test
    void isNullTranslatesToIsNull() {
        JoinOnCondition condition = NullJoinOnCondition.isNull(CITY, "t");

        assertEquals(DSL.field(DSL.name("t", "city")).isNull().toString(),
                condition.accept(new JooqJoinConditionTranslator(null)).toString());
    }
}
