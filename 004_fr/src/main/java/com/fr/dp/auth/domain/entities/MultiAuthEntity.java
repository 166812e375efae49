/*
 * Carries several auth ids hidden from JSON; it does not extend AuthEntity.
 */
package com.fr.dp.auth.domain.entities;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public interface MultiAuthEntity {

    @JsonIgnore
    List<String> getMultiAuthIds();

}
