/*
 * Feeds MultiBaseProcedure a criteria with one plain field and one count filtered on region. It
 * captures what the procedure passes to the next step and checks the query condition there.
 */
package com.solberix.direct.impl.hyper.procedure.multi;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.constant.Type;
import com.solberix.procedure.tag.Tag;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Aggregates that all carry the same filter are queried in one go, with that filter as the
 * query's condition.
 */
class MultiBaseProcedureTest {

    @Test
    void sharedAggregateFilterBecomesTheQueryCondition() {
        // north serves twice: as the count's filter and as the expected query condition.
        Condition north = BaseRestrictions.eq(BaseProjections.field("region", Type.String), "north");
        BaseCriteria criteria = new BaseCriteriaBuilder()
                .addProjection(BaseProjections.field("city", Type.String))
                .addProjection(BaseProjections.count(north))
                .build();
        List<BaseCriteria> sent = new ArrayList<>();
        MultiBaseProcedure procedure = new MultiBaseProcedure(null, Tag.make());
        // The next step records each criteria it receives and returns null, so the test sees what
        // was sent without running a query.
        procedure.setNext(c -> {
            sent.add(c);
            return null;
        });

        procedure.process(criteria);

        // Only the first sent criteria is checked, and its condition list must hold north alone.
        assertEquals(Collections.singletonList(north), sent.get(0).getConditions());
    }
}
