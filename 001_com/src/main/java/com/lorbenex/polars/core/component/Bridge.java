/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.lorbenex.polars.core.component;

public interface Bridge {

}
