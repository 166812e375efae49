/*
 * A pipeline step tagged defineSimplify that simplifies the defined dimensions of a DirectCriteria
 * and leaves the resulting DataModel untouched.
 */
package com.solberix.selector.impl.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.helper.def.SimpleDefineDimensionProcedure;
import com.solberix.selector.translator.helper.ModelHelper;

public class DefineDimensionSimplifyProcedure extends AbstractEngineRecordPipeProcedure<DirectCriteria, DirectCriteria, DataModel, DataModel> {

    public DefineDimensionSimplifyProcedure() {
        super((c, d) -> d, Tag.make("defineSimplify"));
    }

    @Override
    public DirectCriteria nextCriteria(DirectCriteria criteria) {
        // Criteria whose table has a model skip simplification and are returned as they are; only
        // the others go through SimpleDefineDimensionProcedure.
        if (ModelHelper.hasModel(criteria.getTable())) {
            return criteria;
        }
        return SimpleDefineDimensionProcedure.create(criteria).simpleDefine();
    }
}
