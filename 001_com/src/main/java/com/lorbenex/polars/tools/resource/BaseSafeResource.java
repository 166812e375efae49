/*
 * Gives each closeable safe resource a random UUID string as its id, adds an empty start hook and
 * exposes the inherited closed flag.
 */
package com.lorbenex.polars.tools.resource;

import com.lorbenex.polars.base.BaseCloseable;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * a basic class implement SafeResource
 */
public class BaseSafeResource extends BaseCloseable implements SafeResource {


    private static final Logger LOGGER = LoggerFactory.getLogger(BaseSafeResource.class);      // logger

    /**
     * Generated once per instance when it is built; getResourceId returns it unchanged.
     */
    protected String __uuid = UUID.randomUUID().toString();                                     //the id  of this safe resource

    @Override
    protected void start0() {

    }


    @Override
    public String getResourceId() {
        return __uuid;
    }


    public boolean isClosed() {
        return closedStatus;
    }
}
