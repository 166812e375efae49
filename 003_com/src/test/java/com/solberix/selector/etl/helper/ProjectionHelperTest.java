/*
 * Builds a join entity and a multiple entity over the same single table t. It checks that
 * ProjectionHelper.transformProjectionForMultiple turns a sum over the join's field into a sum
 * over the name the multiple entity gives that column.
 */
package com.solberix.selector.etl.helper;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.entity.DefaultJoinEntity;
import com.solberix.impl.criterion.entity.EntityImpl;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A projection written against a join is rewritten to name the fields of the multiple entity
 * built from that join.
 */
class ProjectionHelperTest {

    @Test
    void sumOverJoinFieldReadsTheMultipleEntityField() {
        EntityImpl table = new EntityImpl("t", new Field[]{new SimpleField("a", Type.Int)});
        // The join wraps only t, so its first field is the join's view of column a.
        JoinEntity join = new DefaultJoinEntity("j", new ArrayList<>(), Collections.<Entity>singletonList(table), table);
        MultipleEntity multiple = new MultipleEntityImpl.Builder().tables(Collections.<Table>singletonList(table)).name("m").build();
        // The field name is read from the join rather than written as "a", so the projection names
        // the column the way the join exposes it.
        Projection sum = BaseProjections.sum(BaseProjections.field(join.getFields().get(0).getName(), Type.Int), "s");

        // The result is cast back to AggregateBasicFunctionProjection, so the test expects the sum
        // to stay a sum and only its inner field to change.
        AggregateBasicFunctionProjection result = (AggregateBasicFunctionProjection) ProjectionHelper.transformProjectionForMultiple(multiple, join, sum);

        // The expected name comes from the multiple entity itself, for column a of t, so the test
        // does not depend on how that name is formed.
        assertEquals(multiple.getOutputFieldName("a", table), ((FieldProjection) result.getProjection()).getFieldName());
    }
}
