/*
 * Single-method contract for checks run on a query's criteria before calculation.
 */
package com.solberix.selector.helper.formula.window.check;

import com.solberix.selector.api.hyper.HyperCriteria;

// 窗口计算相关的前置条件检查
public interface BeforeCalculateChecker {
    void check(HyperCriteria criteria);
}
