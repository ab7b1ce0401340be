// Replacement for the maker's utility library's media-picker capture setting (the library is not published).
package com.tornero.utillibrary.mediapicker.internal.entity;

/**
 * Where a photo taken from the picker is stored: public storage or not, and the FileProvider
 * authority that shares it.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
