/*
 * Contract for building a preview from a request, and for dropping cached previews for one node or
 * for all nodes.
 */
package com.fr.dp.devwork.preview.service;

import com.fr.dp.devwork.preview.PreviewEntityRequest;

public interface PreviewService {

    Object preview(PreviewEntityRequest previewEntityRequest) throws Exception;

    void invalidNodeCache(String nodeId);

    void invalidAllCache();
}
