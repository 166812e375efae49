/*
 * Identifies a stored index and reports its kind and a string sequence form.
 */
package com.lorbenex.polars.spi.data.index;

public interface IndexId {


    IndexIdType getType();

    String getSequenceIdStr();


    enum IndexIdType {
        COLUMN((byte) 1),
        COLUMN_IN_BLOCK((byte) 2);

        private byte value;

        IndexIdType(byte value) {
            this.value = value;
        }

        public byte toValue() {
            return value;
        }

        /**
         * Maps the type byte back to a constant; any value other than 1 or 2, including -1 from an
         * exhausted stream, throws.
         */
        public static IndexIdType fromValue(int i) {
            switch (i) {
                case 1:
                    return COLUMN;
                case 2:
                    return COLUMN_IN_BLOCK;
                default:
                    throw new UnsupportedOperationException("UnSupported IndexIdType " + i);
            }

        }
    }

}
