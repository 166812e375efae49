/*
 * Marker type for the planning-time context; it adds nothing to PrimaryContext.
 */
package com.lorbenex.polars.core.phys;

import com.lorbenex.polars.execution.PrimaryContext;

public interface QueryPlanContext extends PrimaryContext {

}
