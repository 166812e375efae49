package com.fr.dp.util;

/**
 * Comparison of dotted versions such as "4.1.7.3".
 */
public final class VersionCompareUtil {

    private static final int COMPARED_PARTS = 3;

    private VersionCompareUtil() {
    }

    /**
     * Whether version is higher than other, comparing major, minor and patch only (a fourth, fix
     * part is ignored). Missing or non-numeric parts count as 0.
     */
    public static boolean compareMinorVersionWithoutFixVersion(String version, String other) {
        int[] left = parts(version);
        int[] right = parts(other);
        for (int i = 0; i < COMPARED_PARTS; i++) {
            if (left[i] != right[i]) {
                return left[i] > right[i];
            }
        }
        return false;
    }

    private static int[] parts(String version) {
        int[] result = new int[COMPARED_PARTS];
        if (version == null) {
            return result;
        }
        String[] split = version.trim().split("\\.");
        for (int i = 0; i < COMPARED_PARTS && i < split.length; i++) {
            try {
                result[i] = Integer.parseInt(split[i].trim());
            } catch (NumberFormatException e) {
                result[i] = 0;
            }
        }
        return result;
    }
}
