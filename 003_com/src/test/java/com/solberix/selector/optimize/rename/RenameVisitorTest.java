/*
 * Builds a scan of table t under two nested CTEs named inner and outer, runs RenameConvert on the
 * tree and checks that the renamed root is still the outer CTE with the inner one directly below
 * it.
 */
package com.solberix.selector.optimize.rename;

import com.solberix.api.criterion.field.Field;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.entity.EntityImpl;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.optimize.relation.QueryCTE;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * Query translation, renaming: a CTE whose body reads another CTE is renamed whole.
 */
class RenameVisitorTest {

    @Test
    void cteReadingAnotherCteIsRenamed() {
        // The same two Int fields are the table's columns and the column list of both CTEs.
        List<Field> fields = Arrays.asList(new SimpleField("a", Type.Int), new SimpleField("b", Type.Int));
        QueryNode root = new QueryNodeBuilders().scan(new EntityImpl("t", fields.toArray(new Field[0])))
                .cte(fields, "inner", false).cte(fields, "outer", false).build();

        // rename returns a wrapper, and getQueryNode gives the rewritten tree, whose root must
        // still be a CTE.
        QueryCTE outer = assertInstanceOf(QueryCTE.class, new RenameConvert().rename(root).getQueryNode());
        assertEquals("outer", outer.getName());
        assertEquals("inner", assertInstanceOf(QueryCTE.class, outer.getInput()).getName());
    }
}
