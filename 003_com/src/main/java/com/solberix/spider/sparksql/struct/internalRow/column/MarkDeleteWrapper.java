package com.solberix.spider.sparksql.struct.internalRow.column;

import com.solberix.spider.algorithm.context.ServiceResource;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the resources opened to read the deletion marks (and filters) of a section, and closes
 * them together.
 */
public class MarkDeleteWrapper implements Closeable {

    private final List<ServiceResource> resources = new ArrayList<>();

    public synchronized void register(ServiceResource resource) {
        resources.add(resource);
    }

    /**
     * Closes every resource, in the order registered; the first failure is rethrown after all
     * were tried.
     */
    @Override
    public synchronized void close() throws IOException {
        IOException failure = null;
        for (ServiceResource resource : resources) {
            try {
                resource.close();
            } catch (IOException e) {
                if (failure == null) {
                    failure = e;
                }
            }
        }
        resources.clear();
        if (failure != null) {
            throw failure;
        }
    }
}
