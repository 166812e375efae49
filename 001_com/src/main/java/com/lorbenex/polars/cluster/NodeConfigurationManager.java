/*
 * Stores node configurations keyed by role identity, with calls to record one, remove one, read
 * them all as a map, or look one up as an Optional.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.RoleIdentity;

import java.util.Map;
import java.util.Optional;

public interface NodeConfigurationManager {


    void record(RoleIdentity roleIdentity, NodeConfigurationBean configuration);


    void remove(RoleIdentity roleIdentity);

    Map<RoleIdentity, NodeConfigurationBean> getConfigurations();

    Optional<NodeConfigurationBean> getConfiguration(RoleIdentity roleIdentity);
}
