/*
 * Glide builds this module by name with the app Context, which is unused here. Its one job is the
 * factory, so every request manager Glide hands out is a GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

import app.glide.options.GlideRequests;

/**
 * The app's Glide module, found by Glide under this name (what Glide's annotation processor would
 * write): Glide.with(...) hands out the app's typed GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference matches the factory's build signature.
        return GlideRequests::new;
    }
}
