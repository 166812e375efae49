/*
 * Entry point that calls PolarsLibLoader.load, passes the arguments to native JavaCpp.bootstrap,
 * then calls the empty local bootstrap.
 */
package com.lorbenex.polars.cpp;

public class PolarsServer {
    public static void main(String[] args){
       PolarsLibLoader.load();
       JavaCpp.bootstrap(args);
       bootstrap();
    }

    public static void bootstrap(){
    }
}
