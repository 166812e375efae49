/*
 * An immutable value key: an owner class plus an ordered array of related classes. It is compared
 * by content so it can serve as a map key.
 */
package com.fr.data.dao;

import java.util.Arrays;

/**
 * Key of the link table between a class and the classes it is related to.
 */
public final class ClassArrayKey {

    private final Class ownerClass;

    private final Class[] relatedClasses;

    private ClassArrayKey(Class ownerClass, Class[] relatedClasses) {
        this.ownerClass = ownerClass;
        // Storing a copy keeps outside changes to the array out of the key. Null becomes an empty
        // array, so keys built with null and with an empty array are equal.
        this.relatedClasses = relatedClasses == null ? new Class[0] : relatedClasses.clone();
    }

    public static ClassArrayKey getInstance(Class ownerClass, Class[] relatedClasses) {
        return new ClassArrayKey(ownerClass, relatedClasses);
    }

    public Class getOwnerClass() {
        return ownerClass;
    }

    public Class[] getRelatedClasses() {
        return relatedClasses.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClassArrayKey)) {
            return false;
        }
        ClassArrayKey other = (ClassArrayKey) o;
        // Owners are compared by identity and the related classes in order, so [A, B] does not
        // equal [B, A].
        return ownerClass == other.ownerClass && Arrays.equals(relatedClasses, other.relatedClasses);
    }

    @Override
    public int hashCode() {
        // Uses the same two parts as equals, so equal keys hash alike.
        return 31 * (ownerClass == null ? 0 : ownerClass.hashCode()) + Arrays.hashCode(relatedClasses);
    }

    @Override
    public String toString() {
        return "ClassArrayKey" + "[" + (ownerClass == null ? null : ownerClass.getName()) + ", " + Arrays.toString(relatedClasses) + "]";
    }
}
