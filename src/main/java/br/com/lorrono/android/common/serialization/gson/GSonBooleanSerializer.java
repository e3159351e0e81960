/*
 * Registered by GSonSerialization for both Boolean and boolean, so every boolean field in its JSON
 * is written as a number.
 */
package br.com.lorrono.android.common.serialization.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializador de valores booleanos como 1/0. Na deserialização aceita tanto dígitos
 * quanto texto ("true"/"false").
 */
public class GSonBooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
	public GSonBooleanSerializer() {
	}

	@Override
	public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
		JsonElement je = null;
		if (src != null) {
			// true becomes 1 and false becomes 0; a null Boolean yields a null element.
			je = new JsonPrimitive(src ? 1 : 0);
		}

		return je;
	}

	@Override
	public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		String value = json.getAsString();
		Boolean on = null;

		// Only the first character decides: "10" reads as true, "0" as false, "yes" as false
		// because Boolean.valueOf accepts only "true" ignoring case, and "-1" stays null since '-'
		// is neither digit nor letter.
		if (value != null && value.length() > 0) {
			char c = value.charAt(0);

			if (Character.isDigit(c)) {
				on = c != '0';
			}
			else if (Character.isLetter(c)) {
				on = Boolean.valueOf(value);
			}
		}

		// boolean primitivo aceita nulo como false.
		if (on == null && boolean.class.equals(typeOfT)) {
			on = false;
		}
		return on;
	}
}
