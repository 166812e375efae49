/*
 * Hashable key that pairs a column position with a column index so both pick one cached value
 * grid. Equality and hash use both ints, and the fields are set only in the constructor, so a key
 * stays valid in a HashMap.
 */
package com.solberix.direct.impl.hyper.procedure.make.cross.summary;

class CrossColKey {
    private int colPos;
    private int colColumn;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CrossColKey that = (CrossColKey) o;

        if (colPos != that.colPos) {
            return false;
        }
        return colColumn == that.colColumn;
    }

    @Override
    public int hashCode() {
        int result = colPos;
        // Standard 31-multiplier combination; for example, colPos 2 and colColumn 5 hash to 67.
        result = 31 * result + colColumn;
        return result;
    }

    private CrossColKey(int colPos, int colColumn) {
        this.colPos = colPos;
        this.colColumn = colColumn;
    }

    public static CrossColKey create(int colPos, int colColumn) {
        return new CrossColKey(colPos, colColumn);
    }

}
