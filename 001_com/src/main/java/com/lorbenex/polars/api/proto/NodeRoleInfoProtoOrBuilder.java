/*
 * Read accessors for a node role record: a role string, an optional snap-role identity and cluster
 * address set with has-checks, a role type as enum or raw number, and a creation time.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface NodeRoleInfoProtoOrBuilder extends
    MessageOrBuilder {

  String getRole();

  ByteString
      getRoleBytes();

  boolean hasSnapRoleId();

  NodeSnapRoleIdentityProto getSnapRoleId();

  NodeSnapRoleIdentityProtoOrBuilder getSnapRoleIdOrBuilder();

  boolean hasAddressSet();

  ClusterAddressSetProto getAddressSet();

  ClusterAddressSetProtoOrBuilder getAddressSetOrBuilder();

  int getRoleTypeValue();

  NodeRoleType getRoleType();

  long getCreateTime();
}
