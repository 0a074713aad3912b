package com.taldavo.sdk.internal.vidyo;

/**
 * Holds the folder the native video libraries are loaded from when they are not in the
 * application's native library folder.
 */
public final class VidyoLibraryLoader {

    private static String libraryPath;

    private VidyoLibraryLoader() {
    }

    /**
     * @param path the absolute path of the folder holding the native video libraries
     */
    public static void setLibraryPath(final String path) {
        libraryPath = path;
    }
}
