/*
 * Read view of what a paging run uses: dimension and target containers, sort scope, page limit,
 * expander and filter index, on top of CostTaskContext.
 */
package com.solberix.booster.context;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.spider.api.CostTaskContext;

public interface PageContext extends CostTaskContext {

    DimensionContainer getDimensionContainer();
    
    TargetContainer getTargetContainer();
    
    DimensionScope getDimensionScope();
    
    PageLimit getPageLimit();
    
    Expander getExpander();
    
    GroupValueIndex getFilterGVI();
}
