/*
 * Carries a single boolean that is fixed when the object is built.
 */
package com.fenrinor.android.gzls.d;

public class FlagEvent {

    private boolean flag;

    public FlagEvent(boolean flag) {
        super();
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

}
