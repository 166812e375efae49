/*
 * Mutable rectangle whose four public UNIT fields hold position and size in fu. It is built from
 * pixel Rectangles through FU.valueOfPix, or copied, and converted back to pixels by truncating or
 * rounding. intersects and intersection compare raw fu values, and intersection builds its result
 * from cached FU instances.
 */
package com.fr.stable.unit;

import java.awt.Rectangle;

public class UnitRectangle implements Cloneable {
    /**
     * Nothing here guards against null fields. Most methods dereference all four fields directly.
     */
    public UNIT x, y, width, height;

    public UNIT getX() {
        return x;
    }

    public void setX(UNIT x) {
        this.x = x;
    }

    public UNIT getY() {
        return y;
    }

    public void setY(UNIT y) {
        this.y = y;
    }

    public UNIT getWidth() {
        return width;
    }

    public void setWidth(UNIT width) {
        this.width = width;
    }



    public UNIT getHeight() {
        return height;
    }

    public void setHeight(UNIT height) {
        this.height = height;
    }



    public UnitRectangle(Rectangle rec, int dpi) {
        // Each pixel value is converted on its own. At 96 dpi, x = 10 becomes 381,000 fu.
        this.x = FU.valueOfPix(rec.x, dpi);
        this.y = FU.valueOfPix(rec.y, dpi);
        this.width = FU.valueOfPix(rec.width, dpi);
        this.height = FU.valueOfPix(rec.height, dpi);
    }

    public UnitRectangle(UnitRectangle rec) {
        // Any failure here, including a null rec or a null field throwing NullPointerException, is
        // caught, and the copy becomes a zero rectangle.
        try {
            this.x = (UNIT) rec.x.clone();
            this.y = (UNIT) rec.y.clone();
            this.width = (UNIT) rec.width.clone();
            this.height = (UNIT) rec.height.clone();
        } catch (Throwable th) {
            this.x = UNIT.ZERO;
            this.y = UNIT.ZERO;
            this.width = UNIT.ZERO;
            this.height = UNIT.ZERO;
        }
    }

    public UnitRectangle(UNIT x, UNIT y, UNIT width, UNIT height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle toRectangle(int dpi) {
        return new Rectangle(this.x.toPixI(dpi), this.y.toPixI(dpi), this.width.toPixI(dpi), this.height.toPixI(dpi));
    }
    public Rectangle toRoundRectangle(int dpi) {
        // Unlike toRectangle, each edge is rounded to the nearest pixel instead of truncated.
        return new Rectangle(this.x.toRoundPixI(dpi), this.y.toRoundPixI(dpi), this.width.toRoundPixI(dpi), this.height.toRoundPixI(dpi));
    }
    public boolean intersects(UnitRectangle rec) {
        long thisWidthLong = this.width.toFU();
        long thisHeightLong = this.height.toFU();
        long recWidthLong = rec.width.toFU();
        long recHeightLong = rec.height.toFU();
        // A rectangle with zero or negative width or height intersects nothing, even when its
        // position lies inside the other.
        if (recWidthLong <= 0 || recHeightLong <= 0
                || thisWidthLong <= 0 || thisHeightLong <= 0) {
            return false;
        }

        long thisHeadX = this.x.toFU();
        long thisHeadY = this.y.toFU();
        long recHeadX = rec.x.toFU();
        long recHeadY = rec.y.toFU();

        // The comparisons are strict, so touching edges do not count. With this at x 0 and width
        // 10, and rec at x 10, thisEndX is 10, which is not greater than 10, so the result is
        // false.
        long recEndY = recHeadY + recHeightLong;
        long recEndX = recHeadX + recWidthLong;
        long thisEndX = thisHeadX + thisWidthLong;
        long thisEndY = thisHeadY + thisHeightLong;

        // an end below its own head means the sum overflowed
        return ((recEndX < recHeadX || recEndX > thisHeadX) &&
                (recEndY < recHeadY || recEndY > thisHeadY) &&
                (thisEndX < thisHeadX || thisEndX > recHeadX) &&
                (thisEndY < thisHeadY || thisEndY > recHeadY));
    }

    /**
     * The result is not checked for emptiness. With this spanning 0 to 10 and other spanning 20 to
     * 30, x0 is 20 and x1 is 10, giving width −10, so callers should test the result's size.
     */
    public UnitRectangle intersection(UnitRectangle otherRec) {
        long l1 = this.x.toFU();
        long r1 = l1 + this.width.toFU();
        long t1 = this.y.toFU();
        long b1 = t1 + this.height.toFU();

        long l2 = otherRec.x.toFU();
        long r2 = l2 + otherRec.width.toFU();
        long t2 = otherRec.y.toFU();
        long b2 = t2 + otherRec.height.toFU();

        long x0, y0, x1, y1;

        // The result's left and top edges are the larger of the two; its right and bottom edges
        // are the smaller.
        x0 = l1;
        if (x0 < l2) x0 = l2;

        y0 = t1;
        if (y0 < t2) y0 = t2;

        x1 = r1;
        if (x1 > r2) x1 = r2;

        y1 = b1;
        if (y1 > b2) y1 = b2;
        return new UnitRectangle(FU.getInstance(x0), FU.getInstance(y0), FU.getInstance(x1 - x0), FU.getInstance(y1 - y0));

    }

    public boolean equals(java.lang.Object obj) {
        if (obj instanceof UnitRectangle) {
            UnitRectangle r = (UnitRectangle) obj;
            // Each field compares with its own runtime class's equals, so an FU field never equals
            // a PT field holding the same fu.
            return (x.equals(r.x) &&
                    y.equals(r.y) &&
                    width.equals(r.width) &&
                    height.equals(r.height));
        } else {
            // Object.equals compares identity, and obj is not a UnitRectangle here, so this branch
            // always returns false.
            return super.equals(obj);
        }
    }

    public int hashCode() {
        long h = x.toFU();
        // Mixes the four fu values in order with a multiplier of 31, so rectangles that are equal,
        // having equal fu in each field, hash alike.
        h = h * 31 + y.toFU();
        h = h * 31 + width.toFU();
        h = h * 31 + height.toFU();
        return (int) (h ^ (h >>> 32));
    }

    public java.lang.Object clone() throws CloneNotSupportedException {
        UnitRectangle ret = (UnitRectangle) super.clone();
        // Each field is cloned too, so the copy does not share UNIT instances with the original.
        ret.x = (UNIT) x.clone();
        ret.y = (UNIT) y.clone();
        ret.width = (UNIT) width.clone();
        ret.height = (UNIT) height.clone();
        return ret;
    }

    public String toString() {
        return getClass().getName() + "[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
    }
}
