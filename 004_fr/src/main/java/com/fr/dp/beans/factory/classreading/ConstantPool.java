package com.fr.dp.beans.factory.classreading;

/**
 * The constant pool of a class file. Entries are addressed from 1, as in the class file format;
 * index 0 and the slot after a long or double entry stay empty.
 */
public class ConstantPool {

    private final ConstantInfo<?>[] infos;

    /**
     * @param constantPoolCount the constant_pool_count of the class file (number of entries + 1)
     */
    public ConstantPool(int constantPoolCount) {
        this.infos = new ConstantInfo<?>[constantPoolCount];
    }

    public int getConstantPoolCount() {
        return infos.length;
    }

    public ConstantInfo<?> get(int index) {
        return infos[index];
    }

    public void set(int index, ConstantInfo<?> info) {
        infos[index] = info;
    }
}
