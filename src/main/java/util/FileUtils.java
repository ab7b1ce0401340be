/*
 * Lists a folder through a FileFilter and sorts the result for display.
 */
package util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件列表工具
 */
public class FileUtils {

    /**
     * The entries of the folder that the filter accepts, folders first, each group by name
     * ignoring case. A missing or unreadable folder gives an empty list.
     */
    public static List<File> getFiles(String path, FileFilter filter) {
        File[] files = new File(path).listFiles(filter);
        // listFiles gives null when the path is not a folder or cannot be read, and the empty list
        // spares callers a null check.
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Folders and files form two groups, folders first. For example, folder b, file
                // A.txt and folder a sort as a, b, A.txt.
                if (f1.isDirectory() != f2.isDirectory()) {
                    return f1.isDirectory() ? -1 : 1;
                }
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });
        return list;
    }
}
