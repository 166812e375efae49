/*
 * Base for class-file parts that fill themselves from a stream, sharing a constant pool for index
 * lookups.
 */
package com.fr.dp.beans.factory.classreading.basic;

import com.fr.dp.beans.factory.classreading.ConstantPool;

import java.io.InputStream;

public abstract class BasicInfo {
    protected ConstantPool constantPool;

    public BasicInfo(ConstantPool constantPool) {
        this.constantPool = constantPool;
    }

    public abstract void read(InputStream inputStream);
}
