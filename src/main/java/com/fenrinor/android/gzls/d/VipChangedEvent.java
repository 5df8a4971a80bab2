package com.fenrinor.android.gzls.d;

/**
 * Carries one boolean, fixed at construction and never changed.
 */
public class VipChangedEvent {

    private boolean vip;

    public VipChangedEvent(boolean vip) {
        super();
        this.vip = vip;
    }

    public boolean isVip() {
        return vip;
    }

}
