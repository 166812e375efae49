/*
 * Projection stage that aliases each measure by its alias, or by its field name when no alias is
 * set.
 */
package com.fr.dp.etl.common.jooq.step;

import com.fr.dp.query.FdlQueryPlanTable;
import com.fr.dp.query.group.FdlMeasure;

public class DefaultTranslateProjectionStep extends AbstractTranslateProjectionStep {
    public DefaultTranslateProjectionStep(FdlQueryPlanTable criteria) {
        super(criteria);
    }

    @Override
    public String getProjectionAlias(FdlMeasure measure) {
        String alias = measure.getAlias();
        // Example: alias null and field name "amount" give "amount". An empty alias is not null,
        // so it is kept as it is.
        if (alias == null) {
            return measure.getFieldName();
        }
        return alias;
    }
}
