/*
 * Adds no members to Otto's Bus; it only gives the app its own bus type.
 */
package com.fenrinor.android.gzls.cloud;

public class EventBus extends com.squareup.otto.Bus {
}
