package com.lorbenex.polars.spi.data.tools;

/**
 * A timestamped binary payload that can be appended to and read back from files.
*/
public interface BinaryItem {

    /**
     *
     * @return the timestamp of the writing time
     */
    default long getTimestamp() {
        // Default is the time of this call, so the writer stamps each record at write time unless
        // the item overrides this.
        return System.currentTimeMillis();
    }

    byte[] covert();

    interface EndItem extends BinaryItem {
        /**
         * The end item has an empty payload and is still written as a record.
         */
        static EndItem generalEndItem() {
            return new EndItem() {
                @Override
                public byte[] covert() {
                    return new byte[0];
                }
            };
        }
    }
}
