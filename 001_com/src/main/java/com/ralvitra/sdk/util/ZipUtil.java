/*
 * Unpacks a zip file into a folder. It reads the entries in order, creates folders as they are
 * met, and copies each file's bytes through an 8 KB buffer.
 */
package com.ralvitra.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files.
 */
public final class ZipUtil {

	public static void unZipFolder(String zipPath, String outDir) throws IOException {
		File root = new File(outDir);
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				// Entry names are joined to the output folder as they are, so an entry such as
				// a/b.txt is written into the matching subfolder.
				File file = new File(root, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Creates the parent folders first, because a file entry can come before any entry
				// for its folder.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
