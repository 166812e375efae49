/*
 * Declares REST handlers for optimizer tables, optimizers and optimizer groups. Each of the seven
 * handlers throws UnsupportedOperationException immediately without reading the request context,
 * so every call to one ends in that exception.
 */
package com.lorbenex.polars.visual.controller;

import io.javalin.http.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptimizerController extends RestBaseController {

    private static final Logger LOG = LoggerFactory.getLogger(OptimizerController.class);

    public static void getOptimizerTables(Context ctx) {
        throw new UnsupportedOperationException();
    }

    public static void getOptimizers(Context ctx) {
        throw new UnsupportedOperationException();
    }

    public static void getOptimizerGroups(Context ctx) {
        throw new UnsupportedOperationException();
    }

    public static void getOptimizerGroupInfo(Context ctx) {
        throw new UnsupportedOperationException();
    }

    public static void releaseOptimizer(Context ctx) {
        throw new UnsupportedOperationException();
    }

    public static void scaleOutOptimizer(Context ctx) {
        throw new UnsupportedOperationException();
    }

    public static void createOptimizeGroup(Context ctx) {
        throw new UnsupportedOperationException();
    }

}
