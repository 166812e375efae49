/*
 * Entity exposing an auth id that Jackson leaves out of serialized JSON.
 */
package com.fr.dp.auth.domain.entities;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

public interface AuthEntity {

    @JsonIgnore
    String getAuthId();


}
