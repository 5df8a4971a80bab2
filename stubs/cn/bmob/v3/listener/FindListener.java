package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

/**
 * Stand-in for the Bmob SDK's FindListener (hosted backend, not served): called on the main thread with the
 * result, or with the error and no result.
 */
public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
