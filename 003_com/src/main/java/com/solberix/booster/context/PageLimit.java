/*
 * A row limit plus offset values readable from 0 to offsetSize()-1.
 */
package com.solberix.booster.context;

public interface PageLimit {
    
    int limit();
    
    int offsetSize();
    
    Object getOffset(int i);
    
}
