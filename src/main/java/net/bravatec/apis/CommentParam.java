/*
 * Mutable holder of the values one comment request needs: the Facebook SDK HTTP method, the text
 * to post, and the type and id of the commented item. Callers fill it through setters before
 * handing it on. No field has a default, so an unset method, type or typeId reads as null.
 */
package net.bravatec.apis;

import com.facebook.HttpMethod;

/**
 * Argument of requests 30 (GET the comments of type/typeId), 31 (POST message) and 67 (count).
 */
public class CommentParam {
    private HttpMethod method;
    private String message;
    private String type;
    private String typeId;

    public CommentParam() {
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
