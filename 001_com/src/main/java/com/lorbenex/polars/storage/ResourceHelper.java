/*
 * Static checks over an IOStreamRelationShipSupervisor. isEmpty is what the supervisor's close
 * relies on to decide whether to throw a leak exception.
 */
package com.lorbenex.polars.storage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for inspecting the resources held by an
 * {@link IOStreamRelationShipSupervisor}.
 */
public class ResourceHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResourceHelper.class);
    
    /**
     * True only if all three supervisor maps are empty; they are read by separate calls, so a
     * concurrent put or release can fall between them.
     */
    public static boolean isEmpty(IOStreamRelationShipSupervisor streamRelationShipSupervisor){
        return streamRelationShipSupervisor.getStreamResourcePool().isEmpty()
                && streamRelationShipSupervisor.getTaskResource().isEmpty()
                && streamRelationShipSupervisor.getRecordTime().isEmpty();
        }

    public static void display(IOStreamRelationShipSupervisor streamRelationShipSupervisor) {
        if(!streamRelationShipSupervisor.getStreamResourcePool().isEmpty()) {
        }
    }
    
    
    

}
