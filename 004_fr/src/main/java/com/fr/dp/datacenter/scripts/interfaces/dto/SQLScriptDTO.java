/*
 * Moves a script between the stored entity and its callers. fromEntity copies each stored column
 * into a new object, and toEntity builds a fresh entity and stamps the modification time.
 * modifyInfo has no column in the entity, so neither conversion reads or writes it. getAuthId
 * exposes the connection as the id used for AuthEntity checks.
 */
package com.fr.dp.datacenter.scripts.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptPersistEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A saved SQL script of a connection, with who changed it and when.
 */
public class SQLScriptDTO implements AuthEntity {

    private String id;

    private String name;

    private String connection;

    private String content;

    private String creator;

    private Long createTime;

    private Long lastModifiedTime;

    private String lastLog;

    /**
     * Starts as an empty list, so the getter returns null only after setModifyInfo(null);
     * fromEntity leaves it empty.
     */
    private List<SQLScriptUpdateLogDTO> modifyInfo = new ArrayList<>();

    /**
     * Copies the eight stored fields with no defaults, so null times or a null log on the row stay
     * null here; a null entity throws NullPointerException.
     */
    public static SQLScriptDTO fromEntity(SQLScriptPersistEntity entity) {
        SQLScriptDTO dto = new SQLScriptDTO();
        dto.setId(entity.getId());
        dto.setName(entity.getName());
        dto.setConnection(entity.getConnection());
        dto.setContent(entity.getContent());
        dto.setCreator(entity.getCreator());
        dto.setCreateTime(entity.getCreateTime());
        dto.setLastModifiedTime(entity.getLastModifiedTime());
        dto.setLastLog(entity.getLastLog());
        return dto;
    }

    /**
     * The entity to store: the script as given, modified now, created now when it has no
     * creation time yet.
     */
    public SQLScriptPersistEntity toEntity() {
        // Read once so that a new script gets the same value for both times. With createTime null
        // and now 1000, both become 1000; with createTime 500, createTime stays 500 and
        // lastModifiedTime becomes 1000.
        long now = System.currentTimeMillis();
        SQLScriptPersistEntity entity = new SQLScriptPersistEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setConnection(connection);
        entity.setContent(content);
        // Copied as given; toEntity never fills in a creator, so a null creator stays null.
        entity.setCreator(creator);
        entity.setCreateTime(createTime == null ? now : createTime);
        entity.setLastModifiedTime(now);
        entity.setLastLog(lastLog);
        return entity;
    }

    /**
     * The connection, whose authority the script needs.
     */
    @Override
    public String getAuthId() {
        return connection;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getLastLog() {
        return lastLog;
    }

    public void setLastLog(String lastLog) {
        this.lastLog = lastLog;
    }

    public List<SQLScriptUpdateLogDTO> getModifyInfo() {
        return modifyInfo;
    }

    public void setModifyInfo(List<SQLScriptUpdateLogDTO> modifyInfo) {
        this.modifyInfo = modifyInfo;
    }

    /**
     * Two scripts are equal when id, name, connection and content are; times and logs do not
     * count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SQLScriptDTO that = (SQLScriptDTO) o;
        // creator and modifyInfo are left out as well, so a copy reloaded with a newer
        // lastModifiedTime still equals the object it came from.
        return Objects.equals(id, that.id) && Objects.equals(name, that.name)
                && Objects.equals(connection, that.connection) && Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal scripts hash alike; changing
        // any of them while the object is a key in a hash set or map loses it.
        return Objects.hash(id, name, connection, content);
    }

    @Override
    public String toString() {
        // Omits content, creator, the times and the log, so a script body of up to 16,777,216
        // characters never ends up in this text.
        return "SQLScriptDTO{id=" + id + ", name=" + name + ", connection=" + connection + "}";
    }
}
