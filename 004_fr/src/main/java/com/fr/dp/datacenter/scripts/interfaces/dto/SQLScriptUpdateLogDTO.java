/*
 * Holds one update-log entry for a SQL script: its id, the script id, the editor and the
 * modification time. The static fromEntity builds it from a SQLScriptUpdateLogPersistEntity, and
 * the AuthEntity contract is met through the script id.
 */
package com.fr.dp.datacenter.scripts.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptUpdateLogPersistEntity;

public class SQLScriptUpdateLogDTO implements AuthEntity {
    private String id;
    private String scriptId;
    private String editor;
    private Long modifiedTime;


    public SQLScriptUpdateLogDTO() {
    }

    public SQLScriptUpdateLogDTO(String id, String scriptId, String editor, Long modifiedTime) {
        this.id = id;
        this.scriptId = scriptId;
        this.editor = editor;
        this.modifiedTime = modifiedTime;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScriptId() {
        return scriptId;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * Copies the four values across as they are, so a null modifiedTime on the entity stays null
     * here; a null entity throws NullPointerException.
     */
    public static SQLScriptUpdateLogDTO fromEntity(SQLScriptUpdateLogPersistEntity entity) {
        return new SQLScriptUpdateLogDTO(entity.getId(), entity.getScriptId(), entity.getEditor(), entity.getModifiedTime());
    }
    
    @Override
    public String getAuthId() {
        // Returns scriptId, not id, so every log entry of one script shares that script's
        // authorization id.
        return scriptId;
    }
}
