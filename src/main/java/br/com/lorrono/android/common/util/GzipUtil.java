/*
 * Compresses a byte array to gzip in memory; closing the gzip stream writes the trailer, so the
 * bytes are complete only after close.
 */
package br.com.lorrono.android.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {

	private GzipUtil() {
	}

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		gzip.close();
		return out.toByteArray();
	}
}
