/*
 * Describes one attribute of a device: its number, name, type code, allowed range, symbol, unit,
 * read-only flag and a string-to-string value map, all through accessors that do no checking.
 */
package com.ralvitra.sdk.domain;

import java.util.Map;

public class DeviceDvid {

	/**
	 * These are type codes for mDvidType; setDvidType accepts any int, not only these values.
	 */
	public static final int TYPE_INT = 0x01;
	public static final int TYPE_BOOLEAN = 0x02;
	public static final int TYPE_GPS = 0x03;
	public static final int TYPE_TEXT = 0x04;
	public static final int TYPE_ENUM = 0x05;
	
	private int mDvid;
	private String mDvidName;
	private int mDvidType;
	/**
	 * The bounds default to the int extremes, so an attribute without set bounds spans the whole
	 * int range.
	 */
	private int mValueMax = Integer.MAX_VALUE;
	private int mValueMin = Integer.MIN_VALUE;
	private String mSymbol;
	private String mUnit;
	private boolean mReadOnly;
	/**
	 * Stays null until setDvidValueMap is called.
	 */
	private Map<String, String> mDvidValueMap = null;
	
	public int getDvid() {
		return mDvid;
	}
	public void setDvid(int dvid) {
		mDvid = dvid;
	}
	
	public String getDvidName() {
		return mDvidName;
	}
	public void setDvidName(String dvidName) {
		mDvidName = dvidName;
	}
	
	public int getDvidType() {
		return mDvidType;
	}
	public void setDvidType(int dvidType) {
		mDvidType = dvidType;
	}

	public int getDvidValueMax() {
		return mValueMax;
	}
	public void setDvidValueMax(int dvidValueMax) {
		mValueMax = dvidValueMax;
	}
	
	public int getDvidValueMin() {
		return mValueMin;
	}
	public void setDvidValueMin(int dvidValueMin) {
		mValueMin = dvidValueMin;
	}
	
	public Map<String, String> getDvidValueMap() {
		return mDvidValueMap;
	}
	public void setDvidValueMap(Map<String, String> dvidValueMap) {
		mDvidValueMap = dvidValueMap;
	}
	
	public String getSymbol() {
		return mSymbol;
	}
	public void setSymbol(String symbol) {
		mSymbol = symbol;
	}
	
	public String getUnit() {
		return mUnit;
	}
	public void setUnit(String unit) {
		mUnit = unit;
	}
	
	public boolean isReadOnly() {
		return mReadOnly;
	}
	public void setReadOnly(boolean isReadOnly) {
		mReadOnly = isReadOnly;
	}

}
