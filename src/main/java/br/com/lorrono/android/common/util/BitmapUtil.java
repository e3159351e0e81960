/*
 * Loads image files as editable bitmaps and compresses bitmaps, in a format and quality the caller
 * picks, either into a file or into an in-memory byte array.
 */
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

	/** A imagem do arquivo, mutável: os chamadores desenham sobre ela (a legenda da foto). */
	public static Bitmap getBitmapFromFile(File file) {
		BitmapFactory.Options opcoes = new BitmapFactory.Options();
		// Without inMutable the decoded bitmap would be immutable and a Canvas could not draw on
		// it; decodeFile returns null when the file cannot be decoded.
		opcoes.inMutable = true;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opcoes);
	}

	public static void saveBitmapFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, quality, out);
		} finally {
			// Closed in finally so the file handle is released even when compress throws.
			out.close();
		}
	}

	public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, quality, out);
		return out.toByteArray();
	}
}
