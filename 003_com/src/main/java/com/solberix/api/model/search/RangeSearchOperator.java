/*
 * Declares a range search for each target type. Each takes a column reader and returns the indices
 * of the group values that pass, and the target's static type picks the overload.
 */
package com.solberix.api.model.search;

import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;

public interface RangeSearchOperator {
    IntList search(ColReadService reader, boolean value) ;
    IntList search(ColReadService reader, int value);

    IntList search(ColReadService reader, double value);

    IntList search(ColReadService reader, float value) ;

    IntList search(ColReadService reader, long value) ;

    IntList search(ColReadService reader, String value) ;
}
