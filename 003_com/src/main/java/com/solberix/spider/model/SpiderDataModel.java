/*
 * Adds access to a single column by index to DataModel; gc by default ignores its predicate and
 * returns this same model.
 */
package com.solberix.spider.model;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.DataModel;

import java.util.function.IntPredicate;

/**
 * 这个类只提供了column的读取
 */
public interface SpiderDataModel extends DataModel {
    Columnar getColumn(int col);

    default SpiderDataModel gc(IntPredicate whichCol){
        return this;
    }
}
