package com.fenrinor.android.gzls.cloud;

/**
 * Declares no members; everything it has comes from its superclass.
 */
public class SettingsBase extends com.squareup.otto.Bus {
}
