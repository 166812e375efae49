/*
 * Auth entity that also names its service; Jackson skips both getters.
 */
package com.fr.dp.auth.domain.entities;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

public interface CustomServiceAuthEntity extends AuthEntity {

    @JsonIgnore
    String getServiceName();

}
