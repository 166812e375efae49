/*
 * Read access to the id and role name fields, as text or UTF-8 bytes, shared by message and
 * Builder.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface NodeRoleIdentityProtoOrBuilder extends
    MessageOrBuilder {

  String getId();

  ByteString
      getIdBytes();

  String getRoleName();

  ByteString
      getRoleNameBytes();
}
