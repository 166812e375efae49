/*
 * Uses the shared DefaultDataTypeCastProvider instance, whose cast takes any number of types and
 * returns one type all of them fit into, or throws. It also parses CAST type names through
 * DataTypes.resolveDataTypeFromString.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.spi.data.TypeNotCompatibleException;

import org.junit.jupiter.api.Test;

import static com.lorbenex.polars.spi.data.type.DataTypes.BOOL;
import static com.lorbenex.polars.spi.data.type.DataTypes.DATE;
import static com.lorbenex.polars.spi.data.type.DataTypes.DOUBLE;
import static com.lorbenex.polars.spi.data.type.DataTypes.FLOAT;
import static com.lorbenex.polars.spi.data.type.DataTypes.INT;
import static com.lorbenex.polars.spi.data.type.DataTypes.LONG;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULL;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_DOUBLE;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_INT;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_LONG;
import static com.lorbenex.polars.spi.data.type.DataTypes.STRING;
import static com.lorbenex.polars.spi.data.type.DataTypes.TIME;
import static com.lorbenex.polars.spi.data.type.DataTypes.TIMESTAMP;
import static com.lorbenex.polars.spi.data.type.DataTypes.createArray;
import static com.lorbenex.polars.spi.data.type.DataTypes.createNullable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Type calculation: the common type of several operands (union, CASE branches, function
 * arguments) widens numbers, lets strings absorb other kinds, widens mixed date/time kinds to
 * timestamp and carries nullability; types that cannot meet are refused. Type names written in
 * a CAST parse back to the same types.
 */
class DefaultDataTypeCastProviderTest {

    private final DefaultDataTypeCastProvider provider = DefaultDataTypeCastProvider.INSTANCE;

    @Test
    void commonTypeWidensAndCarriesNullability() {
        assertEquals(LONG, provider.cast(INT, LONG));
        // One nullable operand makes the result nullable, and the widest numeric kind wins: INT,
        // NULLABLE_LONG and DOUBLE give NULLABLE_DOUBLE.
        assertEquals(NULLABLE_DOUBLE, provider.cast(INT, NULLABLE_LONG, DOUBLE));
        assertEquals(DOUBLE, provider.cast(FLOAT, LONG));
        assertEquals(STRING, provider.cast(DATE, STRING));
        assertEquals(TIMESTAMP, provider.cast(DATE, TIME));
        // BOOL meets INT as INT.
        assertEquals(INT, provider.cast(BOOL, INT));
        // NULL with INT yields nullable INT; NULL only with NULL stays NULL.
        assertEquals(NULLABLE_INT, provider.cast(NULL, INT));
        assertEquals(NULL, provider.cast(NULL, NULL));
        // Array element nullability is merged (LONG and NULLABLE_LONG give NULLABLE_LONG
        // elements), but element kinds are not widened: INT and LONG arrays are refused below.
        assertEquals(createArray(NULLABLE_LONG), provider.cast(createArray(LONG), createArray(NULLABLE_LONG)));
    }

    @Test
    void incompatibleTypesAreRefused() {
        assertThrows(TypeNotCompatibleException.class, () -> provider.cast(DATE, INT));
        assertThrows(TypeNotCompatibleException.class, () -> provider.cast(createArray(INT), createArray(LONG)));
        // Casting with no operands is an argument error rather than a type mismatch.
        assertThrows(IllegalArgumentException.class, () -> provider.cast());
    }

    @Test
    void castTypeNamesParse() {
        // Nested names parse from the outside in, so Nullable(Array(Int)) is a nullable array of
        // INT.
        assertEquals(createNullable(createArray(INT)), DataTypes.resolveDataTypeFromString("Nullable(Array(Int))"));
        assertEquals(TIMESTAMP, DataTypes.resolveDataTypeFromString("Timestamp"));
        // Decimal inside Nullable does not parse and throws.
        assertThrows(RuntimeException.class, () -> DataTypes.resolveDataTypeFromString("Nullable(Decimal)"));
    }
}
