/*
 * Runs ETLUnionHelper.handleUnion with a tagged union meta on a left table and a right side that
 * lists the same table twice. It then inspects the tables of the resulting union entity.
 */
package com.solberix.selector.etl.flow.helper;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.entity.EntityImpl;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.operator.union.UnionEtlMeta;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.schema.SimpleETLSchema;
import com.solberix.selector.etl.helper.TableNameGenerator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A tagged union marks each input's rows with that input's own tag value.
 */
class ETLUnionHelperTest {

    @Test
    void tableListedTwiceGetsOneTagPerPosition() {
        Field[] fields = {new SimpleField("a", Type.Int)};
        EntityImpl left = new EntityImpl("l", fields);
        EntityImpl right = new EntityImpl("r", fields);
        // The true flag turns tagging on. The test expects the Double values {0, 1, 2} to be given
        // out by input position: 0 to left, and 1 and 2 to the two listings of right.
        UnionEtlMeta meta = new UnionEtlMeta(new String[]{"a"}, new Type[]{Type.Int}, new String[]{"a"},
                new String[][]{{"a"}, {"a"}}, true, new Double[]{0d, 1d, 2d});
        ETLUnionHelper helper = new ETLUnionHelper(new TableNameGenerator(),
                SimpleETLSchema.create(Collections.<Dimension>singletonList(BaseDimensions.field("a", Type.Int, "a"))));

        // Both sides are passed as suppliers, and right appears twice in the list, which is the
        // duplicate case under test.
        List<Table> tables = ((UnionEntity) helper.handleUnion(() -> left, () -> Arrays.<Table>asList(right, right), meta).getTable()).getTables();

        // Three tables means left plus each listing of right, so the duplicate was not merged
        // away.
        assertEquals(3, tables.size());
        // Starting at 1 skips the left table. For i = 1 and 2, the last projection must be a
        // constant equal to 1.0 and 2.0 respectively, so the two copies of right do not share a
        // tag.
        for (int i = 1; i < tables.size(); i++) {
            List<Projection> projections = ((BaseCriteria) tables.get(i)).getProjections();
            // The tag is the final projection of each input's criteria, and the cast to double
            // matches the Double values in the meta.
            assertEquals((double) i, ((ConstantProjection) projections.get(projections.size() - 1)).getValue());
        }
    }
}
