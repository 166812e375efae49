/*
 * Point lengths. Float values go through UNIT's float constructor, and valueOf caches instances by
 * exact float bits, while valueOfFU takes a raw fu count and always builds a new instance.
 */
package com.fr.stable.unit;

import com.fr.stable.collections.map.IntMap;

public class PT extends LEN_UNIT {



    /**
     * Keyed by Float.floatToIntBits, so 0.0f and -0.0f get separate entries and every NaN maps to
     * one key.
     */
    private static IntMap<PT> cacheMap = new IntMap<PT>();

    public PT(float value) {
        super(value);
    }

    private PT(long value) {
        super(value);
    }

    public static PT valueOfFU(long value) {
        return new PT(value);
    }


    public static PT valueOf(float value) {
        int bits = Float.floatToIntBits(value);
        PT len = cacheMap.get(bits);
        if (len == null) {
            len = new PT(value);
            cacheMap.put(bits, len);
        }
        return len;
    }

    public static double pt2pix(double pt, int dpi) {
        // For example, 36 pt at 96 dpi gives 36 × 96 / 72 = 48 px.
        return pt * dpi / (double) PT_PER_INCH;
    }


    @Override
    public boolean equals(Object obj) {

        return (obj instanceof PT) && super.equals(obj);
    }


    @Override
    protected long getMoreFUScale() {
        // One hundredth of a point is 508 fu, so one point is 50,800 fu and 72 points make the
        // 3,657,600 fu of an inch, which matches toPTValue4Scale2.
        return 508;
    }
}
