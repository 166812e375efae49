/*
 * Pairs the transformation that produces data with the destination it targets.
 */
package com.lorbenex.polars.etl;

public interface DataFlow {

    Transformation getTransformation();

    Destination getDestination();


}
