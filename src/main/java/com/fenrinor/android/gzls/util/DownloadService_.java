/*
 * Concrete download service. It assigns the event bus before the base onCreate runs, and its
 * builder creates the start intent that startDownload fills with extras.
 */
package com.fenrinor.android.gzls.util;

import android.content.Context;

import com.fenrinor.android.gzls.cloud.EventBus_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class DownloadService_
        extends BaseDownloadService
{

    public static DownloadServiceBuilder_ builder(Context context) {
        return new DownloadServiceBuilder_(context);
    }

    private void initDependencies() {
        eventBus = EventBus_.getInstance(this);
    }

    @Override
    public void onCreate() {
        // Must come before super.onCreate so that eventBus is set before any download can post
        // progress.
        initDependencies();
        super.onCreate();
    }

    public static class DownloadServiceBuilder_
            extends ServiceIntentBuilder<DownloadServiceBuilder_>
    {

        public DownloadServiceBuilder_(Context context) {
            super(context, DownloadService_.class);
        }

    }
}
