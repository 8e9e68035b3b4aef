/*
 * Reads and writes image files, by default under FrameWorkInit.imgPath, so that path must already
 * be set.
 */
package cn.com.ralrirex.anaf.download;

import android.graphics.Bitmap;

import cn.com.ralrirex.anaf.control.FrameWorkInit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片文件缓存（FrameWorkInit.imgPath下）
 */
public final class Utills {

	/**
	 * 没有缓存文件时返回null
	 */
	public static InputStream getBmpFromFile(String fileName) throws FileNotFoundException {
		// The name is appended directly to imgPath, which ends with a separator.
		File file = new File(FrameWorkInit.imgPath + fileName);
		// A missing file gives null rather than the FileNotFoundException that FileInputStream
		// would throw.
		return file.exists() ? new FileInputStream(file) : null;
	}

	/**
	 * @param folder 保存目录，null为FrameWorkInit.imgPath
	 */
	public static boolean saveBmpToPng(String folder, Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return false;
		}
		File dir = new File(folder == null ? FrameWorkInit.imgPath : folder);
		// Creates a missing directory so the write below can succeed.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			// PNG is lossless, so the quality value 100 has no effect. The result is compress's
			// own success flag.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return saved;
		} catch (IOException e) {
			return false;
		}
	}
}
