package com.fr.dp.beans.factory.classreading;

/**
 * The constant pool of a class file, shared by the readers of a class file for resolving indexes.
 */
public class ConstantPool {
}
