/*
 * Pairs a boolean test with an apply that yields a DataModel; Creator builds one from a
 * BaseCriteria.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.base.lambda.Func1;

public interface ConditionalFunction {

    boolean test();

    DataModel apply();

    interface Creator extends Func1<BaseCriteria, ConditionalFunction> {
    }
}
