/*
 * Polls for a file to appear, sleeping a fixed interval between exists() checks. The
 * checkFileExist variants throw IllegalArgumentException once the limit is passed, while the
 * isFileExist variants return false instead. The overloads without timing arguments use a 100 ms
 * interval and a limit of 32. An interrupted sleep is rethrown as IllegalStateException, so
 * callers never see InterruptedException.
 */
package com.lorbenex.polars.ubs.store.nas;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelayUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(DelayUtils.class);

    private static int INTERVAL_MS = 100;
    private static int COUNT = 32;

    public static void checkFileExist(File file){
        if(!file.exists()){
            int count = 0;
            while(!file.exists()){
                // Because the test is count++ > COUNT, the loop sleeps COUNT + 1 times: with 32
                // the file gets 33 waits of 100 ms, about 3.3 seconds, before the exception.
                if(count ++ > COUNT){
                    throw new IllegalArgumentException("The file:["+file.getAbsolutePath()+"]not exist");
                }
                try {
                    Thread.sleep(INTERVAL_MS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static void checkFileExist(File file, int loopIntervalMs, int loopCount){
        if(!file.exists()){
            int count = 0;
            while(!file.exists()){
                if(count ++ > loopCount){
                    throw new IllegalArgumentException("The file:["+file.getAbsolutePath()+"]not exist");
                }
                try {
                    Thread.sleep(loopIntervalMs);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static boolean isFileExist(File file, int loopIntervalMs, int loopCount){
        if(!file.exists()){
            int count = 0;
            while(!file.exists()){
                // Same arithmetic as above: a loopCount of 0 still allows one sleep and one
                // recheck before false is returned.
                if(count ++ > loopCount){
                    return false;
                }
                try {
                    Thread.sleep(loopIntervalMs);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return true;
    }

    public static boolean isFileExist(File file){
        return isFileExist(file, INTERVAL_MS, COUNT);
    }

}
