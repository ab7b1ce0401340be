/*
 * A FileFilter for browsing. Folders always pass so they can be entered, and files pass on a
 * case-insensitive suffix match.
 */
package filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts folders, and files whose lower-cased name ends with one of the suffixes (e.g. "mp3").
 * Without suffixes every file is accepted.
 */
public class PathFilter implements FileFilter {
    private String[] suffixes;

    public PathFilter(String[] suffixes) {
        this.suffixes = suffixes;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory() || suffixes == null || suffixes.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String suffix : suffixes) {
            // Both sides are lower-cased, so the suffix "mp3" accepts "Song.MP3".
            if (name.endsWith(suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
