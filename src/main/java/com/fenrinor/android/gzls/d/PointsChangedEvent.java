/*
 * Carries no data; only its type says what happened.
 */
package com.fenrinor.android.gzls.d;

public class PointsChangedEvent {

    public PointsChangedEvent() {
        super();
    }

}
