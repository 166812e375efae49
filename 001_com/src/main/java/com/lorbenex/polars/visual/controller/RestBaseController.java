package com.lorbenex.polars.visual.controller;

/**
 * Base of the controllers whose handlers the REST server registers.
 */
public abstract class RestBaseController {
}
