/*
 * Reads, writes and deletes files under the SDK folder Constant.SOFT_PATH on external storage and
 * in the app's private internal storage, and loads images from that folder through an in-memory
 * bitmap cache. Paths are built by joining Constant.SOFT_PATH, a folder and a file name with
 * File.separator. Each of the three writeSdcardFile overloads passes its resolved path through
 * checkInsideSoftPath before opening it. initSdcard creates the root folder, which those writers
 * need to exist. Image loading runs loadImg → loadImgBitmap → cache lookup, then getSdcardFile and
 * a downscaled decode whose scale is chosen from the file size.
 */
package com.ralvitra.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.ralvitra.sdk.connect.ICallback;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.HttpParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 
 * Description				: 文件操作类.<br>
 */
public class FileUtil {

	private static final String TAG = FileUtil.class.getSimpleName();
	
	/**
	 * Create the SDK root folder on the SD card if it does not exist.
	 */
	public static boolean initSdcard() {
		// Returns true when the card is mounted and the root folder already exists or was just
		// made; mkdir creates only the last path level, so the parent of Constant.SOFT_PATH must
		// already exist.
		boolean isCreated = true;
		if (!FileUtil.sdcardExist()) {
			isCreated = false;
			Log.e(TAG,"sd卡不存在", true);
		} else {
			File softPathFile = new File(Constant.SOFT_PATH);
			File folder = new File(Constant.SOFT_PATH);
			if (!folder.isDirectory()) {
				if (!folder.mkdir()) {
					isCreated = false;
					Log.e(TAG, "创建sdk文件根目录失败", true);
				}
			}
		}
		
		return isCreated;
	}
	
	/**
	 * SD卡是否存在
	 */
	public static boolean sdcardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean sdcardFileExist(String folder, String fileName) {
		File file = new File(Constant.SOFT_PATH + File.separator + folder, fileName);
		return file.exists();
	}

	/**
	 * Flash 文件是否存在
	 */
	public static boolean flashFileExist(String fileName) {
		File file = new File(Constant.SOFT_PATH, fileName);
		return file.exists();
	}

	/**
	 * 读取SD卡上的文件
	 */
	public static File getSdcardFile(String folder, String fileName) {
		File file;
		// Yields null both when no card is mounted and when the file is absent, so callers cannot
		// tell the two cases apart.
		if (sdcardExist() == false) {
			file = null;
		} else {
			file = new File(Constant.SOFT_PATH + File.separator + folder,
					fileName);
			if (!file.exists()) {
				file = null;
			}
		}
		return file;
	}

	/**
	 * 读取 Flash 文件的内容
	 */
	public static String readFlashFileData(String fileName) {
		String res = "";
		// On any exception the stack trace is printed and the empty string is returned, so a
		// missing file reads as "".
		try {
			FileInputStream fin = Global.instance().getContext().openFileInput(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 读SD卡上文件的内容
	 */
	public static String readSdcardFileContent(String folder, String fileName) {
		String res = "";
		try {
			// With no card mounted the result is null, while a read failure leaves it as "", which
			// gives callers two different empty results.
			if (sdcardExist() == false) {
				res = null;
			} else {
				FileInputStream fin = new FileInputStream(Constant.SOFT_PATH + File.separator + folder + File.separator + fileName);
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				res = EncodingUtils.getString(buffer, "UTF-8");
				fin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 读SD卡上的文件
	 * 
	 * @return
	 * @throws FileNotFoundException
	 */
	public static FileInputStream readSdcardFile(String folder, String fileName)
			throws FileNotFoundException {
		FileInputStream fis = null;
		// Returns null rather than throwing when the card or file is missing; the declared
		// FileNotFoundException can only come from opening the stream itself.
		if (sdcardExist() && sdcardFileExist(folder, fileName)) {
			fis = new FileInputStream(Constant.SOFT_PATH + File.separator + folder + File.separator + fileName);
			return fis;
		} else {
			return null;
		}
	}

	/**
	 * 写入SD卡上文件（下载更新文件时需调用）
	 * 
	 */
	public static void writeSdcardFile(String fileName, long size,
			InputStream is, ICallback<String> callback) throws IOException {
		// The file sits directly under the root folder and is truncated and overwritten if it
		// already exists.
		File file = new File(Constant.SOFT_PATH + File.separator + fileName);
		checkInsideSoftPath(file);
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		long readedSize = 0;
		int len = 0;
		// An unknown length (-1) is treated as 10000 bytes, so progress then rises 1% per 100
		// bytes read and is not capped at 100.
		if (size == -1) {
			size = 10000L;
		}
		try {
			while (true) {
				len = is.read(buffer);
				if (len == -1) {
					break;
				}
				// readedSize is only accumulated when a callback is present, since it serves only
				// the progress report.
				if (callback != null) {
					readedSize += len;
					callback.onProgress(
							String.valueOf((int) (((float) readedSize / size) * 100)),
							RalvitraSDKConstant.FileDownloadType.ON_PROGRESS);
				}
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * 写入SD卡上文件
	 * 
	 */
	public static void writeSdcardFile(String folder, String fileName, String content)
			throws IOException {
		File file = new File(Constant.SOFT_PATH + File.separator + folder + File.separator + fileName);
		checkInsideSoftPath(file);
		FileOutputStream out = new FileOutputStream(file);
		// Uses the platform default charset, while the readers in this class decode as UTF-8.
		out.write(content.getBytes());
		out.close();
	}

	/**
	 * 写入Flash文件
	 * 
	 */
	public static void writeFlashFile(String fileName, InputStream is)
			throws IOException {
		// MODE_PRIVATE replaces any existing file of that name in the app's internal storage; the
		// stream is copied one byte per read call.
		FileOutputStream out = Global.instance().getContext().openFileOutput(fileName,
				Context.MODE_PRIVATE);
		int byteCount;
		try {
			while ((byteCount = is.read()) != -1) {
				out.write(byteCount);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * 删除SD卡上的指定文件
	 * 
	 */
	public static void deleteSdcardFile(String folder, String fileName) {
		File file = new File(Constant.SOFT_PATH + File.separator + folder, fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 删除SD卡上的指定文件夹
	 */
	public static void deleteSdcardFolder(String parentFolder, String folder) {
		File file = new File(Constant.SOFT_PATH + File.separator + parentFolder, folder);
		if (file.exists()) {
			// delFolder empties the folder recursively before removing it, because File.delete
			// only removes empty directories.
			FileUtil.delFolder(Constant.SOFT_PATH + File.separator + parentFolder + File.separator + folder);
		}
	}
	
	/**
	 * Rename the folder on the sdcard
	 */
	public static void renameFolder(String parentFolder, String oldName, String newName) {
		File oldFolder = new File(Constant.SOFT_PATH + File.separator + parentFolder, oldName);
		
		if (oldFolder.exists()) {
			File newFolder = new File(Constant.SOFT_PATH + File.separator + parentFolder, newName);
			// After a failed rename, e.g. when the new name is taken, the old folder is kept with its
			// contents.
			if (oldFolder.renameTo(newFolder)) {
				// Removes anything still found at the old path once the rename has succeeded.
				FileUtil.delFolder(Constant.SOFT_PATH + File.separator + parentFolder + File.separator + oldName);
			}
		}
	}
	
	/**
	 * 删除文件夹
	 */
	public static void delFolder(String folderPath) {
		try {
			// delAllFile must run first; deleting the now-empty folder afterwards is what makes
			// the delete succeed.
			delAllFile(folderPath); //删除完里面所有内容
			File myFilePath = new File(folderPath);
			myFilePath.delete(); //删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定文件夹下所有文件
	 */
	public static boolean delAllFile(String path) {
		// Returns false for a missing path or a plain file; otherwise true only if at least one
		// subdirectory was met, so a folder holding only files also yields false.
		boolean bea = false;
		File file = new File(path);
		if (!file.exists()) {
			return bea;
		}
		if (!file.isDirectory()) {
			return bea;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator when the caller's path already ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// Subfolders are emptied here and then emptied again and removed by delFolder,
				// which calls this method itself before deleting.
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				bea = true;
			}
		}

		return bea;
	}
	
	public static void writeSdcardFile(long size, InputStream is, HttpParam param) throws IOException {
		String storagePath = Constant.SOFT_PATH + File.separator;
		String filepath = "";
		// Without a path the file goes directly under the root; with one, the subfolder chain is
		// created with mkdirs and checked against the root first.
		if (param.getPath() == null) {
			storagePath += param.getFileName();
		} else {
			filepath = storagePath + param.getPath();
			File folder = new File(filepath);
			checkInsideSoftPath(folder);
			if (!folder.isDirectory()) {
				if (!folder.mkdirs()) {
					Log.i(TAG, "Create folder failed!" + param.getPath());
					// On folder-creation failure the method returns without reading the stream and
					// without throwing, so the caller gets no error.
					return;
				}
			}
			storagePath += param.getPath() + File.separator + param.getFileName();
		}
		File file = new File(storagePath);
		checkInsideSoftPath(file);
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[512];
		long readedSize = 0;
		int len = 0;
		int oldPercent = 0;
		if (size == -1) {
			size = 10000L;
		}

		try {
			while (true) {
				len = is.read(buffer);
				if (len == -1) {
					break;
				}
				if (param != null && param.getCallback() != null) {
					readedSize += len;
					// With size 10000 and 512-byte reads, 1024 bytes gives 10%; it exceeds
					// oldPercent 0 by more than 5, so it is reported and stored.
					int percent = (int) (((float) readedSize / size) * 100);
					// 进度每增长超过5%才回调一次
					if ((percent - oldPercent) > 5) {
						param.getCallback().onProgress(String.valueOf(percent),
								param.getCallCode());
						oldPercent = percent;
					}
				}
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}
	
	/**
	 * Canonical paths resolve "..", "." and links, so a name like "../other" that leaves the root
	 * fails the prefix test. Adding a trailing separator to the base stops a sibling such as
	 * "/root2" from matching "/root". The root itself is also accepted.
	 */
	private static void checkInsideSoftPath(File file) throws IOException {
		String base = new File(Constant.SOFT_PATH).getCanonicalPath();
		String target = file.getCanonicalPath();
		if (!target.equals(base) && !target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
			throw new IOException("File path outside of storage folder: " + file.getPath());
		}
	}
	
	//获取文件名称
	public static String getFileName(String url) {
		// For "a/b/c.png" this gives "c.png"; with no slash, lastIndexOf is -1 and the whole
		// string is returned.
		if (url != null && url.length() != 0)
			return url.substring(url.lastIndexOf("/") + 1);
		else
			return null;
	}
	
	public static Drawable loadImg(String path, String fileName) {
		Bitmap tmpBitmap = loadImgBitmap(path, fileName);
		return BitmapToDrawable(tmpBitmap);
	}
	
	/**
	 * Bitmap To Drawable
	 */
	public static Drawable BitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(Global.instance().getContext().getResources(), bitmap);
	}
	
	public static Bitmap loadImgBitmap(String path, String fileName) {
		Bitmap tmpBitmap = null;
		if (fileName == null) {
			return tmpBitmap;
		}
		// 从内存加载
		tmpBitmap = BitmapCache.instance().getBitmap(path + fileName);
		
		if (tmpBitmap == null) {
			File file = FileUtil.getSdcardFile(path, fileName);
			if (file == null)
				return null;
			// 从硬盘加载
			tmpBitmap = loadBitmapFromFile(file);
			if (tmpBitmap != null) {
				// 加入缓存
				BitmapCache.instance().addCacheBitmap(tmpBitmap, path
						+ fileName);
			}
		}
		return tmpBitmap;
	}
	
	private static Bitmap loadBitmapFromFile(File file) {
		Bitmap bitmap = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			// Decoding from the descriptor lets the stream be closed in the finally block whether
			// or not decoding succeeds.
			bitmap = BitmapFactory.decodeFileDescriptor(
					is.getFD(), null, setOptions(file.length()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	// 按文件大小选择缩放比例
	private static Options setOptions(long length) {
		Options options = new Options();
		// A 200 KB file gets inSampleSize 2, so it is decoded at half its width and height; files
		// of 1 MB or more get 8.
		if (length < 150 * 1024) {
			options.inSampleSize = 1;
		} else if (length < 300 * 1024) {
			options.inSampleSize = 2;
		} else if (length < 800 * 1024) {
			options.inSampleSize = 4;
		} else if (length < 1024 * 1024) {
			options.inSampleSize = 6;
		} else {
			options.inSampleSize = 8;
		}
		return options;
	}
}
