package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the Bmob SDK's SaveListener (hosted backend, not served): called on the main thread with the
 * result, or with the error and no result.
 */
public abstract class SaveListener<T> {
    public abstract void done(T objectId, BmobException e);
}
