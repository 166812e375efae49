/*
 * A bean that wraps a list of thread contexts for Jackson. It has a no-argument constructor and a
 * setter for reading, and a custom serializer for the list field.
 */
package com.solberix.base.concurrent.future.extension;

import com.fr.third.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

public class ExtensionThreadContextsList {
    /**
     * The custom serializer writes each element together with its class property.
     */
    @JsonSerialize(using = ExtensionThreadContextListJsonSerializer.class)
    private List<ExtensionThreadContext> extensionThreadContextList;

    public ExtensionThreadContextsList() {
    }

    public ExtensionThreadContextsList(List<ExtensionThreadContext> extensionThreadContextList) {
        // The list is stored as given, not copied.
        this.extensionThreadContextList = extensionThreadContextList;
    }

    public List<ExtensionThreadContext> getExtensionThreadContextList() {
        return extensionThreadContextList;
    }

    public void setExtensionThreadContextList(List<ExtensionThreadContext> extensionThreadContextList) {
        this.extensionThreadContextList = extensionThreadContextList;
    }
}
