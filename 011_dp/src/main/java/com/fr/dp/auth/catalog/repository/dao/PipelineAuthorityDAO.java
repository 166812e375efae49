/*
 * Names the pipeline authority controller interface, which adds nothing to the inherited contract
 * and serves as the lookup class for that controller.
 */
package com.fr.dp.auth.catalog.repository.dao;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.dp.auth.catalog.valueobject.PipelineAuthority;

public interface PipelineAuthorityDAO extends DefaultExternalAuthorityController<PipelineAuthority> {


}
