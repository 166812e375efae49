/*
 * Contract for building comparison table wrappers and mapping each requested dimension to a
 * projection against a given primary wrapper.
 */
package com.solberix.selector.impl.period.join.handle;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.translator.helper.TableMergeHelper.TableWrapper;

import java.util.List;
import java.util.function.Function;

public interface TableWrapperBuildHandle {
    List<TableWrapper> build();

    Function<Dimension, Projection> map(TableWrapper primary);


}
