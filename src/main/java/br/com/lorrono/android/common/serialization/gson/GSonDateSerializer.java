/*
 * Gson adapter that writes dates as their epoch-millisecond count inside a JSON string and
 * rebuilds them from that count, choosing the concrete class from the requested type.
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
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

public class GSonDateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date aDate, Type aType, JsonSerializationContext aContext) {
        JsonElement je = null;

        if (aDate != null) {
            je = new JsonPrimitive(getStringFromDate(aDate));
        }

        return je;
    }

    @Override
    public Date deserialize(JsonElement aJSon,
                            Type aType,
                            JsonDeserializationContext aContext)
            throws JsonParseException {
        String dt = aJSon.getAsString();
        Date date = null;

        // Null or empty text gives null; non-numeric text makes Long.parseLong throw
        // NumberFormatException.
        if (dt != null && !dt.isEmpty()) {
            Long lDateTime = Long.parseLong(dt);

            // The exact requested class picks the result: "1500" asked as java.sql.Time yields new
            // Time(1500), and any unlisted type, such as another Date subclass, falls back to a
            // plain Date.
            if (Date.class.equals(aType)) {
                date = new Date(lDateTime);
            } else if (java.sql.Date.class.equals(aType)) {
                date = new java.sql.Date(lDateTime);
            } else if (Time.class.equals(aType)) {
                date = new Time(lDateTime);
            } else if (Timestamp.class.equals(aType)) {
                date = new Timestamp(lDateTime);
            } else {
                date = new Date(lDateTime);
            }
        }

        return date;
    }

    private String getStringFromDate(Date aDate) {
        // Only milliseconds are kept, so a Timestamp's sub-millisecond nanoseconds are dropped.
        long d = aDate.getTime();
        String l = Long.toString(d);
        return l;
    }
}
