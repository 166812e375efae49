/*
 * Debug aid that remembers, for each key, the stack trace of the code that recorded it, and fails
 * when the same key is recorded again before remove. Recording happens only while debug logging is
 * enabled; otherwise record does nothing and remove finds nothing.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.spi.data.utils.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *For debug.
 * */
public class StackTraceRecorder {
    private static final Logger LOGGER = LoggerFactory.getLogger(StackTraceRecorder.class);
    private Map<String,String> keyStackInfo = new ConcurrentHashMap<>();



    /**
     * synchronized makes the contains-then-put pair atomic across threads, so two callers cannot
     * both record the same key.
     */
    public synchronized void record(String key){
        if(LOGGER.isDebugEnabled()){
            if(keyStackInfo.containsKey(key)){
                String s = keyStackInfo.get(key);
                throw new IllegalArgumentException("The key:["+key+"] exist and the last stack:"+"\n"+s);
            }else {
                keyStackInfo.put(key, Utils.printStackTrace(Thread.currentThread().getStackTrace()));
            }
        }
    }

    public void remove(String key){
        keyStackInfo.remove(key);
    }
}
