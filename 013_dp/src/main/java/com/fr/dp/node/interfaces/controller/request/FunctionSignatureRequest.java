/*
 * Holds the connection name and function name for a signature lookup; getAuthId returns the
 * connection name, so the connection rather than the function name is what this request exposes as
 * its AuthEntity id.
 */
package com.fr.dp.node.interfaces.controller.request;

import com.fr.dp.auth.domain.entities.AuthEntity;

public class FunctionSignatureRequest implements AuthEntity {
    private String fromConnectionName;
    private String functionName;

    public String getFromConnectionName() {
        return fromConnectionName;
    }

    public void setFromConnectionName(String fromConnectionName) {
        this.fromConnectionName = fromConnectionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    @Override
    public String getAuthId() {
        return getFromConnectionName();
    }
}
