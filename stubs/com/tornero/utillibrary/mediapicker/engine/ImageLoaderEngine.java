// Replacement for the maker's utility library's media-picker image engine (the library is not published).
package com.tornero.utillibrary.mediapicker.engine;

/**
 * Image loading engine handed to the media picker. The picker screen lists files by name, so it
 * loads no images.
 */
public class ImageLoaderEngine {
}
