/*
 * Models an entity-kind node that reports NodeType.ENTITY but prints as a ".temp_entity" path
 * segment. It can produce a copy of itself marked ectype. It can also become a plain EntityNode
 * under a name chosen by the caller, keeping the other core fields.
 */
package com.fr.dp.catalog.domain.entities;

import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

public class TempEntityNode extends EntityNode {

        @JsonCreator
        public TempEntityNode(@JsonProperty("createTime") DPTime createTime,
                              @JsonProperty("id") String id,
                              @JsonProperty("pid") String pid,
                              @JsonProperty("nextNodeId") String nextNodeId,
                              @JsonProperty("name") String name,
                              @JsonProperty("user") DPUser user) {
            super(createTime, id, pid, nextNodeId, name, user);
        }

        @Override
        public NodeType getNodeType() {
            return NodeType.ENTITY;
        }

        @Override
        public TempEntityNode copyNode(boolean force) {
            // A copy is made only when forced or when this node is not already a copy; otherwise
            // the same object comes back. The copy is flagged ectype, so an unforced copyNode on
            // it returns it unchanged.
            if (force || !ectype) {
                TempEntityNode entityNode = new TempEntityNode(detail.getCreateTime(), detail.getId(), detail.getPid(),
                        getNextNodeId(), detail.getName(), detail.getUser());
                entityNode.ectype = true;
                return entityNode;
            }
            return this;
        }

        /**
         * The new EntityNode keeps the creation time, id, parent id, next-node id and user but
         * takes the given name; this node is not modified.
         */
        public EntityNode toEntityNode(String entityName) {
            return new EntityNode(getCreateTime(), getId(), getPid(),
                    getNextNodeId(), entityName, getUser());
        }

        @Override
        public String toString() {
            // For a node named "orders" on a system whose separator is "/", this yields
            // "/orders.temp_entity".
            return File.separator + detail.getName() + ".temp_entity";
        }
    }
