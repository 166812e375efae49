/*
 * Empty class with no fields or methods, so its instances hold no state.
 */
package com.lorbenex.polars.spi.field;

public class FieldId {
}
