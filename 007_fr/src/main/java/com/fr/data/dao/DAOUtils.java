package com.fr.data.dao;

/**
 * Helpers of the object-table mapping.
 */
public final class DAOUtils {

    private DAOUtils() {
    }

    /**
     * @return the class name without its package, e.g. "User" for com.x.User; the part after the
     * last '$' for a nested class
     */
    public static String getClassNameWithOutPath(Class cls) {
        if (cls == null) {
            return null;
        }
        String name = cls.getName();
        int index = Math.max(name.lastIndexOf('.'), name.lastIndexOf('$'));
        return index < 0 ? name : name.substring(index + 1);
    }
}
