/*
 * Declares a class with no members, so it holds no state or behavior.
 */
package com.lorbenex.polars.io;

public class BasePaths {
}
