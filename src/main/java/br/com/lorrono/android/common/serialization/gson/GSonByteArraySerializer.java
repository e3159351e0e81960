/*
 * Gson adapter that carries byte arrays as Base64 strings through the Android Base64 codec, so
 * binary fields travel as JSON text; serialize encodes and deserialize decodes with the same
 * flags.
 */
package br.com.lorrono.android.common.serialization.gson;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

public class GSonByteArraySerializer implements JsonSerializer<byte[]>,
		JsonDeserializer<byte[]> {

	@Override
	public JsonElement serialize(byte[] bytes, Type type,
			JsonSerializationContext context) {
		JsonElement je = null;
		try {
			if (bytes != null) {
				je = new JsonPrimitive(toBase64(bytes));
			}

		} catch (Exception e) {
			// An encoding problem is only printed, and the field is then written as a null
			// element.
			e.printStackTrace();
		}

		return je;
	}

	@Override
	public byte[] deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		String base64 = json.getAsString();
		byte[] bytes = null;

		if (base64 != null) {
			try {
				bytes = fromBase64(base64);
			} catch (IOException e) {
				throw new JsonParseException(
						"Falha ao transformar texto Base64 em array de bytes.",
						e);
			}
		}

		return bytes;
	}

	public String toBase64(byte[] byteArray) throws Exception {
		String base64String = null;

		// Base64.DEFAULT pads with '=' and wraps lines, so long arrays yield text containing
		// newlines.
		base64String = new String(Base64.encode(byteArray, Base64.DEFAULT));

		return base64String;
	}

	public byte[] fromBase64(String base64String) throws IOException {
		byte[] bytes = null;

		// DEFAULT decoding accepts the wrapped, padded form that toBase64 produces.
		bytes = Base64.decode(base64String, Base64.DEFAULT);

		return bytes;
	}
}
