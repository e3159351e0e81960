/*
 * Gson adapter for java.sql.Timestamp that stores the value as its epoch-millisecond count inside
 * a JSON string and rebuilds a Timestamp from that count.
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
import java.sql.Timestamp;

public class GSonTimestampSerializer implements JsonSerializer<Timestamp>,
		JsonDeserializer<Timestamp> {

	@Override
	public JsonElement serialize(Timestamp aDate, Type aType,
			JsonSerializationContext aContext) {

		JsonElement je = null;

		if (aDate != null) {
			je = new JsonPrimitive(this.getStringFromTimestamp(aDate));
		}

		return je;
	}

	@Override
	public Timestamp deserialize(JsonElement aJSon, Type aType,
			JsonDeserializationContext aContext) throws JsonParseException {
		String dt = aJSon.getAsString();
		Timestamp date = null;

		// Empty text yields null; "1500" yields new Timestamp(1500), and non-numeric text throws
		// NumberFormatException from Long.parseLong.
		if (dt != null && dt.length() != 0) {
			Long lDateTime = Long.parseLong(dt);
			date = new Timestamp(lDateTime);
		}

		return date;
	}

	private String getStringFromTimestamp(Timestamp aDate) {
		// Sub-millisecond nanoseconds are lost because only the getTime value is kept.
		long d = aDate.getTime();
		String l = Long.toString(d);
		return l;
	}
}
