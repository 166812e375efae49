/*
 * Parses a one-letter period code, in either letter case, into a calendar unit; "q" maps to
 * SEASON.
 */
package com.lorbenex.polars.hihidata.data.column;

public enum Unit {
    DAY, WEEK, MONTH, SEASON, YEAR;

    public static Unit of(String unitStr) {
        Unit unit;
        switch (unitStr.toLowerCase()) {
            case "d":
                unit = DAY;
                break;
            case "m":
                unit = MONTH;
                break;
            case "w":
                unit = WEEK;
                break;
            case "q":
                unit = SEASON;
                break;
            case "y":
                unit = YEAR;
                break;
            default:
                // Any other code fails with the raw input as its message; a null input throws
                // earlier, at toLowerCase.
                throw new UnsupportedOperationException(unitStr);
        }
        return unit;
    }
}
