package com.lorbenex.polars.spi.data.index.bitmap.roaring;

/**
 * Generic interface for bitmaps
 */
public interface BitmapDataProvider  extends ImmutableBitmapDataProvider {
    
    /**
     * Add the value to the container (set the value to "true"), whether it
     * already appears or not.
     *
     * @param position the integer position
     */
    public void add(int position);
    
    /**
     * If present remove the specified integers (effectively, sets its bit value to false)
     *
     * @param x the integer
     */
    public void remove(int x);
    
    /**
     * @param j index of the element to select (0-based)
     * @return the index-th element
     */
    @Override
    public int select(int j);
    
    /**
     * For advanced users
     * <br>
     * Call this method when the structure is fully built.
     */
    public void trim();
}
