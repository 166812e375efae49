/*
 * Shows four ways to use a MemoryManagerRestriction from the factory. Two check the data once; two
 * check inside a loop using a restriction built with a frequency of 100000 and passed the loop
 * index. The first pair throw MemoryErrorException themselves when the check returns false. The
 * second pair rely on the restriction throwing and catch the exception to return early. Every
 * variant calls release in finally, so the restriction is released on success, refusal and
 * exception alike.
 */
package com.solberix.mem.extra.common;

import com.solberix.exception.MemoryErrorException;
import com.solberix.mem.MemoryManagerRestriction;
import com.solberix.mem.MemoryManagerRestrictionFactory;

public class Demo {


    public void sample() {
        MemoryManagerRestriction memoryRestriction = MemoryManagerRestrictionFactory.createMemoryRestriction();
        try {
            // 这里替换为计算对象大小, 比如list计算行数，Map里面的列数量
            Object data = null;
            if (!memoryRestriction.restrictive(data)) {
                throw new MemoryErrorException();
            }
        } finally {
            memoryRestriction.release();
        }
    }


    public void sample1(int size) {
        int frequency = 100000;
        MemoryManagerRestriction memoryRestriction = MemoryManagerRestrictionFactory.createMemoryRestriction(frequency);
        try {
            // 这里替换为计算对象大小, 比如list计算行数，Map里面的列数量
            Object data = null;
            for (int index = 0;index < size;index++) {
                // The index goes to the restriction each iteration, together with the frequency
                // given at creation.
                if (!memoryRestriction.restrictiveWithFrequency(index, data)) {
                    throw new MemoryErrorException();
                }
            }
        } finally {
            memoryRestriction.release();
        }
    }
    
    public void sample2() {
        MemoryManagerRestriction memoryRestriction = MemoryManagerRestrictionFactory.createMemoryRestriction();
        try {
            // 这里替换为计算对象大小, 比如list计算行数，Map里面的列数量
            Object data = null;
            memoryRestriction.restrictiveWithException(data);
        } catch (MemoryErrorException e) {
           // Returning here still runs the finally block, so release happens before the method
           // exits.
           return;
        } finally {
            memoryRestriction.release();
        }
    }
    
    public void sample3(int size) {
        int frequency = 100000;
        MemoryManagerRestriction memoryRestriction = MemoryManagerRestrictionFactory.createMemoryRestriction(frequency);
        try {
            // 这里替换为计算对象大小, 比如list计算行数，Map里面的列数量
            Object data = null;
            for (int index = 0;index < size;index++) {
                memoryRestriction.restrictiveWithFrequencyAndException(index, data);
            }
        } catch (MemoryErrorException e) {
            return;
        } finally {
            memoryRestriction.release();
        }
    }
}
