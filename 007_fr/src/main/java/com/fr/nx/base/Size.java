/*
 * Immutable width and height pair with value equality, so two sizes with the same dimensions act
 * as the same hash-map or set key.
 */
package com.fr.nx.base;

import java.util.Objects;

/**
 * 宽和高
 */
public class Size
{
    private final int width;

    private final int height;

    public Size( int width, int height )
    {
        this.width = width;
        this.height = height;
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    @Override
    public boolean equals( Object obj )
    {
        // Both dimensions must match; the instanceof check also makes a null argument return
        // false, and hashCode below uses the same two fields.
        return obj instanceof Size && this.width == ((Size) obj).width && this.height == ((Size) obj).height;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( this.width, this.height );
    }

    @Override
    public String toString()
    {
        return "Size{w=" + this.width + ", h=" + this.height + '}';
    }
}
