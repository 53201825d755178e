/*
 * Loads the extrnative library once, when the class is first initialized, and exposes native calls
 * that unpack an archive from a file path or from app assets and report CPU details.
 */
package com.galvolix.fmpegmediaconverter.ffmpeg.archextractor;

import android.content.res.AssetManager;

import logging.Logger;

public class NativeLoader {

    static {
        System.loadLibrary("extrnative");
        Logger.log("ExtractNativeLoad::", "loaded");
    }

    /**
     * 1024 * 1024 * 16 is 16,777,216 bytes (16 MiB), computed as an int and widened to long.
     */
    public static final long DEFAULT_IN_BUF_SIZE = 1024 * 1024 * 16;

    public static native int extract(String binArchPath, String targetPath);

    public static native int extractFromAssets(AssetManager assetManager, String archName, String targetPath);

    public static native String getCPUABI();

    public static native String getCPUFeatures();
}
