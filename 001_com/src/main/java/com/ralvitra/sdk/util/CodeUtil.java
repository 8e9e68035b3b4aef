/*
 * Renders text as a 300 by 300 QR code bitmap: ZXing builds a bit matrix, and each set bit is
 * copied as a black pixel, each clear bit as a white one, into an ARGB image.
 */
package com.ralvitra.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR codes.
 */
public final class CodeUtil {

	private static final int SIZE = 300;

	public static Bitmap create2DCode(String text) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
		int[] pixels = new int[SIZE * SIZE];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				// Pixels are indexed row by row: the pixel at x=2, y=1 lands at 1*300+2 = 302.
				pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
	}
}
