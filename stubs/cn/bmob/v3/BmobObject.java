package cn.bmob.v3;

import java.io.Serializable;

/**
 * Stand-in for the Bmob SDK's BmobObject (hosted backend, not served): the base of every row the
 * app keeps in the backend, with its objectId and creation time.
 */
public class BmobObject implements Serializable {
    private String objectId;
    private String createdAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
