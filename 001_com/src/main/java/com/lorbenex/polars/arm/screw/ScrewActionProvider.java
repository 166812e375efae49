package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.arm.ScrewAction;

/**
 * Supplies the ScrewAction for a screw unit, typed by T.
 */
public interface ScrewActionProvider<T> {

    /**
     * Get the Screw Unit action
     *
     * @return the Screw Unit action
     */
    ScrewAction<T> provider();


}
