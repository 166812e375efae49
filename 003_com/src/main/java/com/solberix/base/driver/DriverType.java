package com.solberix.base.driver;

import java.io.Serializable;

/**
 * The kind of source an entity is read from; the name picks the driver that executes it.
 */
public interface DriverType extends Serializable {

    String getName();
}
