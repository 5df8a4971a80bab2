package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the Bmob SDK's UpdateListener (hosted backend, not served): called on the main thread with no error,
 * or with the error.
 */
public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
