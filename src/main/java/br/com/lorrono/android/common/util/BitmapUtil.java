package br.com.lorrono.android.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {

	private BitmapUtil() {
	}

	public static Bitmap getBitmapFromFile(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static void saveBitmapFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, quality, out);
		} finally {
			out.close();
		}
	}

	public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, quality, out);
		return out.toByteArray();
	}
}
