/*
 * Result for one node in an operation on catalog nodes. Responses are built through static
 * factories: ofSuccess and ofFail set the id, name and status, and the package and entity variants
 * also record the kind and parent location through located. There are no setters, so outside code
 * cannot change a response once a factory returns it. On failure, the throwable's message goes to
 * exception and its class name goes to detail.
 */
package com.fr.dp.catalog.interfaces.dto;

import java.util.List;

/**
 * Outcome of an operation on one catalog node (restore, delete, move): the node, whether it is a
 * package or an entity, where it sits, and on failure the error text.
 */
public class NodeOperateResponse {

    private String id;

    private String name;

    /**
     * Set only by the three-argument ofSuccess; every other response has it null.
     */
    private String newName;

    private String parentId;

    private List<String> parentPath;

    /**
     * Null for responses made by ofSuccess or ofFail directly; only the package and entity
     * factories set it.
     */
    private NodeKind kind;

    private Status status;

    private String exception;

    private String detail;

    /**
     * Leaves every field null, status included, so isSuccess returns false.
     */
    public NodeOperateResponse() {
    }

    private NodeOperateResponse(String id, String name, Status status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public static NodeOperateResponse ofSuccess(String id, String name) {
        return new NodeOperateResponse(id, name, Status.SUCCESS);
    }

    /**
     * The node was stored under a new name, e.g. restored next to one of the same name.
     */
    public static NodeOperateResponse ofSuccess(String id, String name, String newName) {
        NodeOperateResponse response = ofSuccess(id, name);
        response.newName = newName;
        return response;
    }

    public static NodeOperateResponse ofFail(String id, String name, Throwable e) {
        // A null throwable gives null exception and detail. Otherwise exception is e.getMessage(),
        // which can itself be null.
        return ofFail(id, name, e == null ? null : e.getMessage(), e);
    }

    /**
     * Lets the caller supply its own error text while detail still names the throwable's class,
     * for example java.lang.IllegalStateException.
     */
    public static NodeOperateResponse ofFail(String id, String name, String exception, Throwable e) {
        NodeOperateResponse response = new NodeOperateResponse(id, name, Status.FAILED);
        response.exception = exception;
        response.detail = e == null ? null : e.getClass().getName();
        return response;
    }

    public static NodeOperateResponse ofPackageSuccess(String id, String name, String parentId, List<String> parentPath) {
        return located(ofSuccess(id, name), NodeKind.PACKAGE, parentId, parentPath);
    }

    public static NodeOperateResponse ofPackageFail(String id, String name, String parentId, List<String> parentPath, Throwable e) {
        return located(ofFail(id, name, e), NodeKind.PACKAGE, parentId, parentPath);
    }

    public static NodeOperateResponse ofEntitySuccess(String id, String name, String parentId, List<String> parentPath) {
        return located(ofSuccess(id, name), NodeKind.ENTITY, parentId, parentPath);
    }

    public static NodeOperateResponse ofEntityFail(String id, String name, String parentId, List<String> parentPath, Throwable e) {
        return located(ofFail(id, name, e), NodeKind.ENTITY, parentId, parentPath);
    }

    /**
     * Changes and returns the same response, which lets the located factories build on ofSuccess
     * and ofFail.
     */
    private static NodeOperateResponse located(NodeOperateResponse response, NodeKind kind, String parentId, List<String> parentPath) {
        response.kind = kind;
        response.parentId = parentId;
        response.parentPath = parentPath;
        return response;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNewName() {
        return newName;
    }

    public String getParentId() {
        return parentId;
    }

    public List<String> getParentPath() {
        return parentPath;
    }

    public NodeKind getKind() {
        return kind;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * True only for SUCCESS, so a response with a null status counts as failed.
     */
    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public String getException() {
        return exception;
    }

    public String getDetail() {
        return detail;
    }

    public enum Status {
        SUCCESS,
        FAILED
    }

    public enum NodeKind {
        PACKAGE,
        ENTITY
    }
}
