package com.solberix.impl.criterion.projection.disaggregate;

import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

/**
 * An output parameter of a data-mining model. The model writes it as a column named after the
 * parameter, so visitors see it as that field.
 */
public class DisaggregateDataMineProjection extends FieldProjection {

    public DisaggregateDataMineProjection(String paramName, Type type) {
        super(paramName, type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DisaggregateDataMineProjection && super.equals(o);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(getClass().getSimpleName(), super.hashCode());
    }
}
