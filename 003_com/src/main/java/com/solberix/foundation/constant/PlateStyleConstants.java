/*
 * Defines the two table scrollbar mode codes, 1 and 2, in nested TABLE.SCROLLBAR classes.
 */
package com.solberix.foundation.constant;

public class PlateStyleConstants {
    public static final class TABLE {
        public static final class SCROLLBAR {
            // 静态
            public static final int STATIC = 1;
            // 动态
            public static final int DYNAMIC = 2;
        }
    }
}
