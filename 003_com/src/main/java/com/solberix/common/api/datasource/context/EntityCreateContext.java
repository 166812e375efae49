package com.solberix.common.api.datasource.context;

/**
 * What an entity is created for; engines pass their own context through the creators.
 */
public interface EntityCreateContext {
}
