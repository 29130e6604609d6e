/*
 * Plain holder of the arguments for a like request: an HTTP method type from the Facebook SDK plus
 * the item type and id. It is filled through setters and nothing is validated, so unset fields
 * stay null.
 */
package net.bravatec.apis;

import com.facebook.HttpMethod;

/**
 * Argument of request 25: GET reads, POST toggles this device's like of the item type/typeId.
 */
public class LikeParam {
    private HttpMethod method;
    private String type;
    private String typeId;

    public LikeParam() {
    }

    public HttpMethod getMethod() {
        return method;
    }

    /**
     * This is the only setter for method, so getMethod returns null until it has been called.
     */
    public void setMethos(HttpMethod method) {
        this.method = method;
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
