package cn.bmob.v3.exception;

/**
 * Stand-in for the Bmob SDK's BmobException (hosted backend, not served): the error handed to the
 * listeners. Its message, toString and localized message all carry the error code.
 */
public class BmobException extends Exception {
    public BmobException(int code, String msg) {
        super("errorCode:" + code + ",errorMsg:" + msg);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
