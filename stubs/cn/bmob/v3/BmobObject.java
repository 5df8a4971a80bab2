package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.io.Serializable;

/**
 * Stand-in for the Bmob SDK's BmobObject (hosted backend, not served): the base of every row the
 * app keeps in the backend, with its objectId and creation time. save and update go to the local
 * store (BmobStore); the table is the simple class name, the columns are the declared fields.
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

    void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Saves this object as a new row; objectId and createdAt are filled in here, and the listener is
     * told the new objectId on the main thread.
     */
    public void save(final SaveListener<String> listener) {
        String id = null;
        BmobException error = null;
        try {
            id = BmobStore.get().insert(this);
        } catch (BmobException e) {
            error = e;
        }
        final String objectId = id;
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.done(objectId, e);
                }
            }
        });
    }

    /**
     * Writes the non-null fields of this object into the row with the given objectId; the other
     * fields of the row are kept.
     */
    public void update(String objectId, final UpdateListener listener) {
        BmobException error = null;
        try {
            BmobStore.get().update(objectId, this);
        } catch (BmobException e) {
            error = e;
        }
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.done(e);
                }
            }
        });
    }
}
