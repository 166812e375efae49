package com.lorbenex.polars.tools.resource;

import com.lorbenex.polars.io.Resource;

import java.io.Closeable;

/**
 * SafeResource
 * <p>
 * The interface of resource can be closed.
 *
 */
public interface SafeResource extends Resource, Closeable {


}
