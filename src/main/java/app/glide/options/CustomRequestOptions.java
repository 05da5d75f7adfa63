/*
 * Narrows the return type of Glide's RequestOptions builder methods to CustomRequestOptions, so a
 * chain such as new CustomRequestOptions().centerCrop().override(100) keeps the subclass type to
 * its end. Every override passes its arguments unchanged to the superclass and casts what comes
 * back. The class declares no fields, so all option values live in the inherited state. The casts
 * hold because the superclass returns this object or a clone of it, and a clone keeps the runtime
 * class. Any other result would throw ClassCastException. Locking, auto-cloning and cloning go
 * through the same forwarding, so they behave as in RequestOptions.
 */
package app.glide.options;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions subclass whose builder methods return {@code CustomRequestOptions}
 * so calls can be chained without losing the type.
 */
@SuppressWarnings({"unchecked", "deprecation", "CheckResult", "NullableProblems"})
public final class CustomRequestOptions extends RequestOptions implements Cloneable {

    // The annotation limits the multiplier to 0 through 1. Glide scales the target size by it, so
    // 0.5 on a 400 by 300 target decodes at 200 by 150.
    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (CustomRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions useUnlimitedSourceGeneratorsPool(
            boolean flag) {
        return (CustomRequestOptions) super.useUnlimitedSourceGeneratorsPool(
                flag);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions useAnimationPool(boolean flag) {
        return (CustomRequestOptions) super.useAnimationPool(flag);
    }

    // With true, a load that finds nothing in the memory or disk cache fails instead of fetching
    // the source.
    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (CustomRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (CustomRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions priority(@NonNull Priority priority) {
        return (CustomRequestOptions) super.priority(priority);
    }

    // In the superclass, the resource-id and Drawable overloads of placeholder, fallback and error
    // each clear the other form, so the later call of a pair wins.
    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions placeholder(@DrawableRes int resourceId) {
        return (CustomRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions placeholder(@Nullable Drawable drawable) {
        return (CustomRequestOptions) super.placeholder(drawable);
    }

    // Glide shows the fallback when the model is null. If no fallback is set, the error image is
    // shown instead.
    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions fallback(@DrawableRes int resourceId) {
        return (CustomRequestOptions) super.fallback(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions fallback(@Nullable Drawable drawable) {
        return (CustomRequestOptions) super.fallback(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions error(@DrawableRes int resourceId) {
        return (CustomRequestOptions) super.error(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions error(@Nullable Drawable drawable) {
        return (CustomRequestOptions) super.error(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions theme(@NonNull Resources.Theme theme) {
        return (CustomRequestOptions) super.theme(theme);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions skipMemoryCache(boolean skip) {
        return (CustomRequestOptions) super.skipMemoryCache(skip);
    }

    // Width and height here replace the measured target size used when decoding.
    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions override(int width, int height) {
        return (CustomRequestOptions) super.override(width, height);
    }

    // One value is used for both sides, so override(100) is the same as override(100, 100).
    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions override(int size) {
        return (CustomRequestOptions) super.override(size);
    }

    // The key becomes part of the cache key, so changing it makes results cached earlier for the
    // same model miss.
    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions signature(@NonNull Key signature) {
        return (CustomRequestOptions) super.signature(signature);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions timeout(int timeout) {
        return (CustomRequestOptions) super.timeout(timeout);
    }

    // The generic Y ties the value's type to the option's type, so a mismatched pair fails to
    // compile rather than at load time.
    @Override
    @NonNull
    @CheckResult
    public <Y> CustomRequestOptions set(@NonNull Option<Y> option, @NonNull Y y) {
        return (CustomRequestOptions) super.set(option, y);
    }

    // These required transformations make a load fail when the decoded resource type has no
    // matching transformation. The optional variants further down skip such types instead.
    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions centerCrop() {
        return (CustomRequestOptions) super.centerCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions fitCenter() {
        return (CustomRequestOptions) super.fitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions centerInside() {
        return (CustomRequestOptions) super.centerInside();
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions circleCrop() {
        return (CustomRequestOptions) super.circleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (CustomRequestOptions) super.downsample(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions disallowHardwareConfig() {
        return (CustomRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions format(@NonNull DecodeFormat format) {
        return (CustomRequestOptions) super.format(format);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions frame(long frameTimeMicros) {
        return (CustomRequestOptions) super.frame(frameTimeMicros);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions decode(@NonNull Class<?> clazz) {
        return (CustomRequestOptions) super.decode(clazz);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions encodeFormat(@NonNull android.graphics.Bitmap.CompressFormat format) {
        return (CustomRequestOptions) super.encodeFormat(format);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions encodeQuality(int quality) {
        return (CustomRequestOptions) super.encodeQuality(quality);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions dontAnimate() {
        return (CustomRequestOptions) super.dontAnimate();
    }

    // Clears transformations set earlier in the chain, including any from centerCrop or fitCenter,
    // so only calls made after it add new ones.
    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions dontTransform() {
        return (CustomRequestOptions) super.dontTransform();
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> CustomRequestOptions optionalTransform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (CustomRequestOptions) super.optionalTransform(clazz, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> CustomRequestOptions transform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (CustomRequestOptions) super.transform(clazz, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (CustomRequestOptions) super.optionalTransform(transformation);
    }

    // @SafeVarargs is allowed only on methods that cannot be overridden, which is why this
    // override and transforms below are final. The superclass combines several transformations
    // into one and applies them in the given order.
    @Override
    @NonNull
    @CheckResult
    @SafeVarargs
    public final CustomRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (CustomRequestOptions) super.transform(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    @Deprecated
    @SafeVarargs
    public final CustomRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (CustomRequestOptions) super.transforms(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (CustomRequestOptions) super.transform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions optionalCenterCrop() {
        return (CustomRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions optionalFitCenter() {
        return (CustomRequestOptions) super.optionalFitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions optionalCenterInside() {
        return (CustomRequestOptions) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public CustomRequestOptions optionalCircleCrop() {
        return (CustomRequestOptions) super.optionalCircleCrop();
    }

    // Copies only the values explicitly set on the argument over this object's values. Options the
    // argument never set keep their current values here, and the argument itself is not changed.
    @Override
    @NonNull
    public CustomRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (CustomRequestOptions) super.apply(options);
    }

    // After this, builder calls on the instance throw IllegalStateException unless auto-clone is
    // enabled. Use clone() to get a changeable copy.
    @Override
    @NonNull
    public CustomRequestOptions lock() {
        return (CustomRequestOptions) super.lock();
    }

    // Locks the instance and makes each later builder call work on a fresh clone, leaving this
    // object as it is. The returned value must therefore be kept, as the CheckResult annotations
    // require.
    @Override
    @NonNull
    public CustomRequestOptions autoClone() {
        return (CustomRequestOptions) super.autoClone();
    }

    // The cast cannot fail because Object.clone keeps the runtime class. The copy comes back
    // unlocked and without auto-clone, so it can be changed even when this instance is locked.
    @Override
    public CustomRequestOptions clone() {
        final CustomRequestOptions options = (CustomRequestOptions) super.clone();
        return options;
    }
}
