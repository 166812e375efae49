/*
 * Declares how the changing pagination parameter is computed. Jackson picks the implementation
 * from the "type" property, either "fixedValue" or "incremental". Rendering and checking do
 * nothing by default.
 */
package com.fr.dp.http.conf.pagination;

import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = FixedValueUpdateStrategy.class,
                name = FixedValueUpdateStrategy.TYPE),
        @JsonSubTypes.Type(value = IncrementalUpdateStrategy.class,
                name = IncrementalUpdateStrategy.TYPE),
})
public interface UpdateStrategy {


    String getType();

    // Excluded from Jackson serialization. PaginationMethodImpl calls it with the method type as
    // the parameter name.
    @JsonIgnore
    DPParam getParam(PaginationContext paginationContext, String paginationType);

    default void render(List<DPParam> params) {

    }

    default void check(List<ValidityResult> results) {

    }
}
