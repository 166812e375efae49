/*
 * Empty type for stream job controllers; it declares no methods.
 */
package com.fr.dp.etl.runtime.core.controller;

public interface StreamJobController {
}
