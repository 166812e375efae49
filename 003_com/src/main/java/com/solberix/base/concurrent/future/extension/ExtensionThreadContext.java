/*
 * A serializable context carried between threads; Jackson records its concrete class name as a
 * property so it can be read back.
 */
package com.solberix.base.concurrent.future.extension;

import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY)
public interface ExtensionThreadContext extends Serializable {
    void retain();

    void release();
}
