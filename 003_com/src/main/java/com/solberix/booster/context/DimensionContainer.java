/*
 * Exposes a count and a column read service per index.
 */
package com.solberix.booster.context;

import com.solberix.api.model.ColReadService;

public interface DimensionContainer {
    
    int size();
    
    ColReadService getService(int index);
    
}
