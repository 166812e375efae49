package com.lorbenex.polars.mpp.server;

import com.lorbenex.polars.mpp.Query;

/**
 * The query entry a coordinator binds.
 */
public class CoordinatorQuery implements Query {
}
