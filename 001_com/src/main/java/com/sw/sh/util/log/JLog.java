/*
 * Wraps android.util.Log with a tag and an on/off switch held by each instance. Every print
 * overload turns its value into a string and passes it to print(String, int), which writes only
 * while printing is on.
 */
package com.sw.sh.util.log;

import android.util.Log;

/**
 * 可开关的日志
 */
public class JLog {

	private String mTag;
	private boolean mPrint;

	public JLog(String tag, boolean print) {
		mTag = tag;
		mPrint = print;
	}

	public void setPrint(boolean print) {
		mPrint = print;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	/**
	 * @param type Log的级别，如Log.DEBUG
	 */
	public void print(String str, int type) {
		if (mPrint) {
			Log.println(type, mTag, String.valueOf(str));
		}
	}

	public void print(String str) {
		print(str, Log.DEBUG);
	}

	public void print(int value) {
		print(String.valueOf(value));
	}

	public void print(Object o) {
		print(String.valueOf(o));
	}

	public void print(boolean b) {
		print(String.valueOf(b));
	}

	public void print(long l) {
		print(String.valueOf(l));
	}

	/** 打印当前调用位置 */
	public void print() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		print(caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
	}

	/** 打印内存使用 */
	public void printMem(String str) {
		Runtime runtime = Runtime.getRuntime();
		// Used heap is total minus free, shown in KB against the maximum heap; for example, 8 MB
		// used of 256 MB prints 8192K/262144K.
		print(str + " 内存：" + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + "K/"
				+ runtime.maxMemory() / 1024 + "K");
	}
}
