/*
 * Declares starting an upgrade from a package uploaded in the request.
 */
package com.fr.dp.update.application.services;

import javax.servlet.http.HttpServletRequest;

public interface DPUploadUpdateService {

    void update(HttpServletRequest request, String filename) throws Exception;

}
