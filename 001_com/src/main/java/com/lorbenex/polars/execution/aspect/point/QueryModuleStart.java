/*
 * Point holding calls over QueryStatement; the call center unwraps the QUERY_MODULE_START point to
 * this class.
 */
package com.lorbenex.polars.execution.aspect.point;

import com.lorbenex.polars.execution.aspect.AspectPointType;
import com.lorbenex.polars.model.commands.QueryStatement;

/**
 * Description: type of point:QUERY_MODULE_START
 */
public class QueryModuleStart extends AspectPointBase<QueryStatement> {

    public QueryModuleStart() {
        super(AspectPointType.QUERY_MODULE_START);
    }

}
