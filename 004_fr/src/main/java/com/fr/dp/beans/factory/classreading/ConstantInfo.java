package com.fr.dp.beans.factory.classreading;

import java.io.InputStream;

/**
 * One entry of a class file's constant pool. Subclasses read the entry's own fields (the tag
 * byte has already been read) and may expose a resolved value.
 *
 * @param <T> type of the entry's value
 */
public abstract class ConstantInfo<T> {

    /**
     * Reads the fields that follow the tag byte.
     */
    public abstract void read(InputStream inputStream);
}
