/*
 * Packs files and directory trees into a zip archive, and extracts archives into a target
 * directory, either whole or only the entries whose names contain a given text. Writing recurses
 * through addToZip, which builds each entry name from the path below the top-level source item.
 * Reading walks the ZipFile entries and passes every output path through checkEntryInsideDir
 * before any directory or file is created. All streams and copy loops share the one-megabyte
 * buffer size.
 */
package com.tornero.peopledeputies.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	/**
	 * 1024*1024 = 1,048,576 bytes, used both as the buffered-stream size and as the length of
	 * every copy buffer.
	 */
	private final static int BUFFER_SIZE = 1024*1024;

	public static void zipFiles(Collection<File> srcFiles, File zipFile)
			throws IOException {
		ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFFER_SIZE));
		for (File srcFile : srcFiles) {
			// An empty prefix makes each top-level item's entry name start with its own name, so a
			// directory "docs" yields entries such as "docs/a.txt".
			addToZip(srcFile, zipOut, "");
		}
		zipOut.close();
	}

	public static void zipFilesWithComment(Collection<File> srcFiles,
			File zipFile, String comment) throws IOException {
		ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFFER_SIZE));
		for (File srcFile : srcFiles) {
			addToZip(srcFile, zipOut, "");
		}
		// The comment must be set before close, because ZipOutputStream writes it into the
		// end-of-central-directory record when the archive is finished.
		zipOut.setComment(comment);
		zipOut.close();
	}

	public static void unzip(File zipFile, String descDir)
			throws ZipException, IOException {
		File pathFile = new File(descDir);
		// mkdirs also creates any missing parents of descDir.
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		ZipFile zip = new ZipFile(zipFile);
		for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String zipEntryName = entry.getName();
			InputStream in = zip.getInputStream(entry);

			// 指定解压后的文件夹+当前zip文件的名称
			// ZipFile has already decoded the entry name, so it is used as it is.
			String outPath = descDir + File.separator + zipEntryName;
			// 判断路径是否存在,不存在则创建文件路径
			File file = new File(outPath);
			// This runs before mkdirs or createNewFile, so an entry such as "../x" that resolves
			// outside descDir throws ZipException and nothing is written for it; entries already
			// extracted stay on disk.
			checkEntryInsideDir(file, descDir, zipEntryName);
			if (entry.isDirectory()) {
				file.mkdirs();
				in.close();
				continue;
			}
			// Parents are created here because an entry such as "a/b.txt" may come before its "a/"
			// directory entry, or without one.
			if (!file.exists()) {
				File fileParentDir = file.getParentFile();
				if (!fileParentDir.exists()) {
					fileParentDir.mkdirs();
				}
				file.createNewFile();
			}

			// FileOutputStream truncates an existing file, so extraction overwrites any file with
			// the same path.
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		}
		zip.close();
	}
	
	public static ArrayList<File> unzipMatching(File zipFile, String descDir, String matchSymbol)
			throws ZipException, IOException {
		ArrayList<File> resultFiles = new ArrayList<File>();
		File pathFile = new File(descDir);
		if (!pathFile.exists()) {
			pathFile.mkdir();
		}
		ZipFile zip = new ZipFile(zipFile);
		for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String entryName = entry.getName();
			// Matching is a plain substring test on the full entry path, so "mp3" matches
			// "song.mp3" and also "mp3s/readme.txt"; an empty matchSymbol matches every entry.
			if (entryName.contains(matchSymbol)) {
				InputStream in = zip.getInputStream(entry);
				String outPath = descDir + File.separator + entryName;
				// 判断路径是否存在,不存在则创建文件路径
				File file = new File(outPath);
				checkEntryInsideDir(file, descDir, entryName);
				if (entry.isDirectory()) {
					file.mkdirs();
					in.close();
					continue;
				}
				if (!file.exists()) {
					File fileParentDir = file.getParentFile();
					if (!fileParentDir.exists()) {
						fileParentDir.mkdirs();
					}
					file.createNewFile();
				}
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[BUFFER_SIZE];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				// Only files are added to the result; matching directory entries are created but
				// skipped by the continue above.
				resultFiles.add(file);
			}
		}
		zip.close();
		return resultFiles;
	}

	private static void checkEntryInsideDir(File file, String descDir, String entryName)
			throws IOException {
		// The canonical form resolves ".", ".." and symbolic links, so the comparison is made on
		// real paths.
		String base = new File(descDir + File.separator).getCanonicalPath();
		// The trailing separator keeps a sibling such as "/data/out2" from passing as inside
		// "/data/out".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new ZipException("Entry is outside of the target dir: " + entryName);
		}
	}

	public static ArrayList<String> getZipEntryNames(File zipFile)
			throws ZipException, IOException {
		ArrayList<String> entryNameList = new ArrayList<String>();
		ZipEntry entry = null;
		Enumeration<?> entries = getZipEntries(zipFile);
		while (entries.hasMoreElements()) {
			entry = ((ZipEntry) entries.nextElement());
			// Names are collected in the order the archive's enumeration yields them.
			entryNameList.add(getEntryName(entry));
		}
		return entryNameList;
	}

	public static Enumeration<?> getZipEntries(File zipFile)
			throws ZipException, IOException {
		ZipFile zip = new ZipFile(zipFile);
		// The returned enumeration stays backed by the ZipFile opened here.
		return zip.entries();
	}

	/**
	 * ZipFile has already decoded the name and the comment; an entry without a comment gives null.
	 */
	public static String getEntryComment(ZipEntry zipEntry)
			throws UnsupportedEncodingException {
		return zipEntry.getComment();
	}

	public static String getEntryName(ZipEntry zipEntry)
			throws UnsupportedEncodingException {
		return zipEntry.getName();
	}

	/**
	 * Adds a file, or a directory recursively, to the zip stream.
	 *
	 * @param srcFile
	 *            file or directory to add
	 * @param zipOut
	 *            target zip stream
	 * @param rootPath
	 *            entry path prefix inside the zip
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static void addToZip(File srcFile, ZipOutputStream zipOut, String rootPath)
			throws FileNotFoundException, IOException {
		// The separator is added only when the prefix is non-blank, so a top-level file gives
		// "a.txt" and a file inside "docs" gives "docs/a.txt".
		rootPath = rootPath
				+ (rootPath.trim().length() == 0 ? "" : File.separator)
				+ srcFile.getName();
		rootPath = new String(rootPath.getBytes("utf-8"), "utf-8");
		if (srcFile.isDirectory()) {
			// Each child gets this directory's entry path as its prefix, which keeps the tree
			// structure; an empty directory produces no entry, since only files call putNextEntry.
			File[] fileList = srcFile.listFiles();
			for (File file : fileList) {
				addToZip(file, zipOut, rootPath);
			}
		} else {
			byte buffer[] = new byte[BUFFER_SIZE];
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(srcFile), BUFFER_SIZE);
			// putNextEntry must come before the data is written, and closeEntry afterwards
			// finishes that entry so the next one can start.
			zipOut.putNextEntry(new ZipEntry(rootPath));
			int realLength;
			while ((realLength = in.read(buffer)) != -1) {
				zipOut.write(buffer, 0, realLength);
			}
			in.close();
			zipOut.flush();
			zipOut.closeEntry();
		}
	}
}
