/*
 * Static front for logging: each method passes its arguments unchanged to one shared JLog built at
 * class load with "fan" and true, so a setTag or setPrint call changes the output of every later
 * print anywhere in the app.
 */
package com.sw.sh.util.log;

public class BaseLog {

	private static JLog iLog = new JLog("fan", true);

	private BaseLog() {
	}

	/**
	 * 设置是否打印日志
	 * 
	 * @param isOn
	 *            true为打印日志
	 */
	public static void setPrint(boolean isOn) {
		iLog.setPrint(isOn);
	}

	public static void setTag(String aTag) {
		iLog.setTag(aTag);
	}

	public static void print(String str) {
		iLog.print(str);
	}

	public static void print(String str, int aType) {
		iLog.print(str, aType);
	}

	public static void print(int value) {
		iLog.print(value);
	}

	public static void print(Object o) {
		iLog.print(o);
	}

	public static void print(boolean b) {
		iLog.print(b);
	}

	public static void print() {
		iLog.print();
	}

	public static void print(long l) {
		iLog.print(l);
	}

	public static void printMem(String str) {
		iLog.printMem(str);
	}
}
