/*
 * Holds an invokedynamic constant pool entry: a bootstrap method attribute index and a
 * name-and-type constant index, as the JVM class-file format defines them.
 */
package com.fr.dp.beans.factory.classreading.constant;

import com.fr.dp.beans.factory.classreading.ConstantInfo;
import com.fr.dp.beans.factory.classreading.basic.reader.IntReader;

import java.io.InputStream;

public class ConstantInvokeDynamic extends ConstantInfo<Integer> {
    private int bootstrapMethodAttrIndex;
    private int nameAndTypeIndex;

    @Override
    public void read(InputStream inputStream) {
        // Fields are read in class-file order; swapping these two calls would swap the two values.
        this.bootstrapMethodAttrIndex = IntReader.read(inputStream);
        this.nameAndTypeIndex = IntReader.read(inputStream);
    }

    public int getBootstrapMethodAttrIndex() {
        return bootstrapMethodAttrIndex;
    }

    public int getNameAndTypeIndex() {
        return nameAndTypeIndex;
    }
}
