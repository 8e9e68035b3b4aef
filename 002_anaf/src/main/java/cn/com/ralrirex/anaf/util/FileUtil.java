/*
 * Stores serialized objects as named files in the app's private files directory and deletes files
 * or whole directory trees. Failures are logged and reported as false or null instead of thrown.
 */
package cn.com.ralrirex.anaf.util;

import android.content.Context;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 读写应用私有目录(files)中的对象文件
 */
public final class FileUtil {

	public static boolean writeObjectToLocation(Context context, String key, Object data) {
		try {
			// key is the file name. MODE_PRIVATE replaces any existing file with that name.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			// data must be Serializable. Otherwise writeObject throws, and the catch below returns
			// false.
			out.writeObject(data);
			out.close();
			return true;
		} catch (Exception e) {
			LogUtil.e("FileUtil", "写文件失败 " + key + " " + e);
			return false;
		}
	}

	/**
	 * 没有该文件或读取失败时返回null
	 */
	public static Object readObjectFromLocation(Context context, String key) {
		// Checking first lets a missing file return null without writing a log line.
		if (!context.getFileStreamPath(key).exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
			Object data = in.readObject();
			in.close();
			return data;
		} catch (Exception e) {
			LogUtil.e("FileUtil", "读文件失败 " + key + " " + e);
			return null;
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static boolean deleteFile(File file) {
		// listFiles gives null for a plain file, so recursion stops there. Children are deleted
		// first because a non-empty directory cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// Only the top-level deletion result is returned. Failures on children are not reported.
		return file.delete();
	}

	public static boolean deleteFileFromLocation(Context context, String key) {
		// Returns false when no such private file exists.
		return context.deleteFile(key);
	}
}
