/*
 * Empty marker type; implementers gain no methods by declaring it.
 */
package com.solberix.api.model;

public interface ProcessOutput {
}
