/*
 * Holds static one-statement helpers that either construct a platform object from the caller's
 * arguments or assign a single field on a platform object passed in; none keeps state between
 * calls, and the setters change the caller's object in place.
 */
package androidx.transition;

import android.app.job.JobInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.net.Uri;
import android.view.WindowManager;

import dalvik.system.DelegateLastClassLoader;
import dalvik.system.InMemoryDexClassLoader;

import java.nio.ByteBuffer;

public final /* synthetic */ class ViewGroupUtils$$ExternalSyntheticApiModelOutline0 {
    /**
     * Wraps the content URI and int flags into a job trigger; the int is passed through without
     * any check here.
     */
    public static /* synthetic */ JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    /**
     * Builds a class loader over the path string that looks in its own path before delegating to
     * the given parent.
     */
    public static /* synthetic */ DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    /**
     * Loads dex bytecode held in the buffer directly from memory, with the given loader as parent.
     */
    public static /* synthetic */ InMemoryDexClassLoader m(ByteBuffer byteBuffer, ClassLoader classLoader) {
        return new InMemoryDexClassLoader(byteBuffer, classLoader);
    }

    public static /* synthetic */ void m() {
    }

    /**
     * Writes outConfig, a field the decoder normally fills as an output after decoding.
     */
    public static /* synthetic */ void m(BitmapFactory.Options options, Bitmap.Config config) {
        options.outConfig = config;
    }

    /**
     * Sets the color space the decoder is asked to prefer when producing the bitmap.
     */
    public static /* synthetic */ void m(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * Stores the cutout mode value unvalidated; it takes effect only once these params are applied
     * to a window.
     */
    public static /* synthetic */ void m(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.layoutInDisplayCutoutMode = i;
    }

    public static /* synthetic */ void m$2() {
    }

    /**
     * Unlike the preferred-color-space setter, this writes the output field the decoder reports
     * after decoding.
     */
    public static /* synthetic */ void m$1(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }

    public static /* synthetic */ void m$1() {
    }
}
