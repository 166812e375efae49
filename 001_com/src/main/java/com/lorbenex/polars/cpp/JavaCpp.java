/*
 * Declares native entry points implemented outside Java; getIntWrap simply forwards to the native
 * getInt.
 */
package com.lorbenex.polars.cpp;

public class JavaCpp {
    public static native int bootstrap(String[] args);
    public static native void shutdown();
    public static native void onJvmExit();
    public static native int getInt();

    public static int getIntWrap(){
        return getInt();
    }
}
