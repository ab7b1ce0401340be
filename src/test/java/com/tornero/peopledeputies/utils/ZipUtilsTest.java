/*
 * Tests ZipUtils against archives built at run time in a JUnit temporary folder. archive() writes
 * the named entries, read() returns a file's text, and each test unpacks with ZipUtils and
 * compares what comes out with what went in.
 */
package com.tornero.peopledeputies.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Unpacking archives as common tools write them (no screen unpacks one yet). */
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** An archive of these entries; a name ending in "/" is a folder entry. */
    private File archive(String... names) throws IOException {
        // Each file entry's content is its own name in UTF-8, so reading a file back checks both
        // its path and its data; folder entries get no data.
        File zip = temp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void folderEntriesBecomeFoldersWithTheirFilesInside() throws Exception {
        File zip = archive("docs/", "docs/a.txt");
        File all = new File(temp.getRoot(), "all");
        // The folder entry comes first, and the file inside it must still be written into that
        // folder.
        ZipUtils.unzip(zip, all.getPath());
        assertEquals("docs/a.txt", read(new File(all, "docs/a.txt")));

        File matched = new File(temp.getRoot(), "matched");
        // unzipMatching with the prefix docs returns only the extracted file, not the folder
        // entry, as a one-element list.
        assertEquals(Collections.singletonList(new File(matched, "docs/a.txt")),
                ZipUtils.unzipMatching(zip, matched.getPath(), "docs"));
    }

    @Test
    public void chineseNamesAndEntriesWithoutACommentReadAsWritten() throws Exception {
        File zip = archive("会议纪要.txt");
        // The target folder name is also non-ASCII, so both the path and the entry name must
        // round-trip in UTF-8.
        File dir = new File(temp.getRoot(), "解压");
        ZipUtils.unzip(zip, dir.getPath());
        assertEquals("会议纪要.txt", read(new File(dir, "会议纪要.txt")));
        assertEquals(Collections.singletonList("会议纪要.txt"), ZipUtils.getZipEntryNames(zip));
        try (ZipFile file = new ZipFile(zip)) {
            // ZipOutputStream wrote no comment for this entry, so the expected value is null.
            assertNull(ZipUtils.getEntryComment(file.getEntry("会议纪要.txt")));
        }
    }
}
