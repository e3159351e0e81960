/*
 * Implements the JSON flavour of ISerialization on top of Gson: createMarshaller builds a Gson
 * with the custom Boolean, date, Timestamp and byte[] adapters plus the configured date pattern
 * and pretty-printing. Every overload without a Gson argument passes null down to a three- or
 * four-argument variant, which then builds a fresh Gson for that call. Bytes go through the
 * configuration's charset in both directions, and the String reader wraps the text in a byte
 * stream before delegating to the stream reader.
 */
package br.com.lorrono.android.common.serialization.gson;

import android.util.Log;

import br.com.lorrono.android.common.serialization.AbstractSerialization;
import br.com.lorrono.android.common.serialization.ISerialization;
import br.com.lorrono.android.common.serialization.SerializationConfiguration;
import br.com.lorrono.android.common.serialization.SerializationException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * The same Gson type serves as both marshaller and unmarshaller, since one Gson instance both
 * reads and writes.
 */
public class GSonSerialization extends AbstractSerialization implements ISerialization<Gson, Gson> {

    public GSonSerialization() {
    }

    public GSonSerialization(SerializationConfiguration config) {
        super(config);
    }

    /**
     * Cria um conversor de objeto Java para Json.
     *
     * @return Gerenciador de Unmarshalling Json.
     */
    @Override
    public Gson createMarshaller(Class... extendedTypes) throws SerializationException {
        try {
            // A new builder per call means each Gson reflects the configuration at the moment it
            // is created; a later setConfiguration affects only Gson instances built afterwards.
            GsonBuilder gsonb = new GsonBuilder();

            gsonb.registerTypeAdapter(Boolean.class, new GSonBooleanSerializer());
            gsonb.registerTypeAdapter(boolean.class, new GSonBooleanSerializer());
            gsonb.registerTypeAdapter(Date.class, new GSonDateSerializer());
            gsonb.registerTypeAdapter(java.sql.Date.class, new GSonDateSerializer());
            gsonb.registerTypeAdapter(Time.class, new GSonDateSerializer());
            gsonb.registerTypeAdapter(Timestamp.class, new GSonTimestampSerializer());
            gsonb.registerTypeAdapter(byte[].class, new GSonByteArraySerializer());

            // The pattern defaults to a non-null value in SerializationConfiguration, so this
            // branch runs unless a caller stored null.
            if (this.getConfiguration().getDateTimeFormat() != null) {
                gsonb.setDateFormat(this.getConfiguration().getDateTimeFormat());
            }
            if (this.getConfiguration().isFormattedOutput()) {
                gsonb.setPrettyPrinting();
            }

            return gsonb.create();

        } catch (Throwable e) {
            // Any failure while building is wrapped, so callers only have to handle
            // SerializationException.
            throw new SerializationException("Não foi possível criar instância de (Un)Marshaller. " +
                    "(" + e.getMessage() + ")", e);
        }
    }

    @Override
    public Gson createUnmarshaller(Class... extendedTypes) throws SerializationException {
        // Para o Gson, o mesmo objeto faz unmarshall e marshall.
        return this.createMarshaller(extendedTypes);
    }

    @Override
    public void marshall(Serializable object, Class<?> type, Gson marshaller, OutputStream writer) throws SerializationException {
        try {
            if (marshaller == null) {
                // The compatibility check runs only when no Gson is supplied; passing
                // Integer.class with a String object fails here before any output is written.
                if (type != null && object != null && !type.isAssignableFrom(object.getClass())) {
                    throw new SerializationException(
                            "O tipo declarado para serialização " + type.getName()
                                    + " não é compatível com o objeto de " + object.getClass().getName());
                }

                marshaller = this.createMarshaller(type);
            }

            // The stream is only flushed, never closed, so the caller keeps ownership of the
            // OutputStream and can go on writing to it.
            JsonWriter jsw = new JsonWriter(new OutputStreamWriter(writer, this.getConfiguration().getCharset()));
            // Passing type makes Gson serialize by the declared class rather than the runtime
            // class.
            marshaller.toJson(object, type, jsw);
            jsw.flush();

        } catch (SerializationException sre) {
            // Rethrown as-is so the type-mismatch error is not wrapped a second time by the
            // generic catch below.
            throw sre;

        } catch (Exception e) {
            throw new SerializationException("Problema na tentativa de serializar objeto do tipo " + object.getClass().getName()
                    + ". (" + e.getMessage() +
                    ")", e);
        }
    }

    @Override
    public void marshall(Serializable object, Class<?> type, OutputStream writer) throws SerializationException {
        this.marshall(object, type, null, writer);
    }

    @Override
    public String marshall(Serializable object, Class<?> type, Gson marshaller) throws SerializationException {
        try {
            if (marshaller == null) {
                if (type != null && object != null && !type.isAssignableFrom(object.getClass())) {
                    throw new SerializationException(
                            "O tipo declarado para serialização " + type.getName()
                                    + " não é compatível com o objeto de " + object.getClass().getName());
                }

                marshaller = this.createMarshaller(type);
            }

            // Unlike the stream variant, this uses the object's runtime class; type only feeds the
            // compatibility check and createMarshaller.
            return marshaller.toJson(object);

        } catch (SerializationException sre) {
            throw sre;

        } catch (Exception e) {
            throw new SerializationException("Problema na tentativa de serializar objeto do tipo " + object.getClass().getName()
                    + ". (" + e.getMessage() +
                    ")", e);
        }
    }

    @Override
    public String marshall(Serializable anObj, Class<?> type) throws SerializationException {
        // The cast picks the Gson overload, since a bare null would also match the OutputStream
        // overload and the call would be ambiguous.
        return this.marshall(anObj, type, (Gson) null);
    }

    @Override
    public <T extends Serializable> T unmarshall(InputStream reader,
                                                 final Class<T> type,
                                                 Gson unmarshaller)
            throws SerializationException {

        try {
            Gson gUnmarshaller;
            // This path has no compatibility check; a fresh Gson is built when none is given.
            if (unmarshaller == null) {
                gUnmarshaller = this.createMarshaller(type);

            } else {
                gUnmarshaller = unmarshaller;
            }

            // The reader is not closed here, so the caller still owns the InputStream.
            InputStreamReader isr = new InputStreamReader(reader, this.getConfiguration().getCharset());

            T deserializedObject = gUnmarshaller.fromJson(isr, type);

            return deserializedObject;

        } catch (SerializationException sre) {
            throw sre;

        } catch (Exception e) {
            throw new SerializationException("Problema na tentativa de deserializar objeto do tipo " + type.getName()
                    + ". (" + e.getMessage() +
                    ")", e);
        }
    }

    @Override
    public <T extends Serializable> T unmarshall(String typeContent, Class<T> type, Gson unmarshaller)
            throws SerializationException {
        T aObject = null;
        ByteArrayInputStream bais = null;

        try {
            // The text is encoded with the configured charset, which the stream variant then uses
            // to decode it, so non-ASCII characters round-trip.
            bais = new ByteArrayInputStream(typeContent.getBytes(this.getConfiguration().getCharset().displayName()));

            aObject = this.unmarshall(bais, type, unmarshaller);
        } catch (UnsupportedEncodingException use) {
            // An unknown charset name is the only failure wrapped here; SerializationExceptions
            // from the stream variant pass straight through.
            throw new SerializationException(use);
        } finally {
            // Closing a ByteArrayInputStream releases nothing external, so a failure here is only
            // logged and the parsed result is still returned.
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (Exception e) {
                Log.e(GSonSerialization.class.getName(), "Não foi possível fechar o InputStream criado para leitura da String. (" + e.getMessage() + ")");
            }
        }

        return aObject;
    }

    @Override
    public <T extends Serializable> T unmarshall(String typeContent, Class<T> type) throws SerializationException {
        return this.unmarshall(typeContent, type, null);
    }

    @Override
    public <T extends Serializable> T unmarshall(InputStream reader, Class<T> type) throws SerializationException {
        return this.unmarshall(reader, type, null);
    }
}
