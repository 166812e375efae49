/*
 * A HyperHeader that exposes a TargetProperty and a Type, and takes a HyperSummaryVisitor and
 * returns a T from it.
 */
package com.solberix.selector.api.hyper.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.constant.Type;
import com.solberix.selector.api.hyper.HyperHeader;

public interface HyperSummary extends HyperHeader {

    TargetProperty getProperty();

    Type getType();


    <T> T accept(HyperSummaryVisitor<T> hyperSummaryExecutor);
}
