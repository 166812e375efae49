/*
 * Objects name the members that count toward their memory estimate through a MeasuredEntry.
 */
package com.fr.intelli.measure;

/**
 * 可估算内存占用的对象：给出要计入占用的成员
 */
public interface MeasureObj {

    MeasuredEntry getMeasureObj();
}
