/*
 * Jackson reads the "type" property of incoming JSON to choose one of seven subclasses. Because
 * visible is true, it also stores that name in the type field. Each subclass adds its own fields
 * and implements createAction, passing the shared action id, connection, database and schema into
 * the matching AbstractDBAction. getAuthId returns the connection, so authority is checked against
 * the connection the operation runs on.
 */
package com.fr.dp.datacenter.dbtool.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.datacenter.dbtool.application.action.AbstractDBAction;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * A database operation the database tool is asked to run on a connection. The "type" property
 * names the operation; the client gives the action id, which a cancel refers to.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true)
@JsonSubTypes({
        // Each name here must equal the TYPE constant of its subclass, because a JSON type value
        // is resolved only through this list.
        @JsonSubTypes.Type(value = QueryDBActionDTO.class, name = QueryDBActionDTO.TYPE),
        @JsonSubTypes.Type(value = ExecuteDBActionDTO.class, name = ExecuteDBActionDTO.TYPE),
        @JsonSubTypes.Type(value = CopyTableDBActionDTO.class, name = CopyTableDBActionDTO.TYPE),
        @JsonSubTypes.Type(value = CopyViewDBActionDTO.class, name = CopyViewDBActionDTO.TYPE),
        @JsonSubTypes.Type(value = RenameTableDBActionDTO.class, name = RenameTableDBActionDTO.TYPE),
        @JsonSubTypes.Type(value = TruncateDBActionDTO.class, name = TruncateDBActionDTO.TYPE),
        @JsonSubTypes.Type(value = DropTableDBActionDTO.class, name = DropTableDBActionDTO.TYPE)
})
public abstract class DBActionDTO implements AuthEntity, Serializable {

    private static final long serialVersionUID = 1L;

    // Filled from the JSON type property only because visible is true on the annotation above;
    // without that, this would stay null.
    private String type;

    private String actionId;

    private String connection;

    private String database;

    private String schema;

    /**
     * The action that performs this operation.
     */
    public abstract AbstractDBAction createAction();

    /**
     * The connection, whose authority the operation needs.
     */
    @Override
    public String getAuthId() {
        return connection;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    @Override
    public String toString() {
        // Prints only the shared fields, prefixed with the runtime subclass name, for example
        // "DropTableDBActionDTO{type=drop_table, actionId=a1, connection=c, database=null,
        // schema=null}".
        return getClass().getSimpleName() + "{type=" + type + ", actionId=" + actionId + ", connection=" + connection
                + ", database=" + database + ", schema=" + schema + "}";
    }
}
