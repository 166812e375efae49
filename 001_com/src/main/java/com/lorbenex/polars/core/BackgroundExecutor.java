/*
 * Declares an empty class with no fields or methods.
 */
package com.lorbenex.polars.core;

public class BackgroundExecutor {
}
