/*
 * Declares an empty class with no fields or methods.
 */
package com.lorbenex.polars.block.operator.window;

public class FrameInfo {
}
