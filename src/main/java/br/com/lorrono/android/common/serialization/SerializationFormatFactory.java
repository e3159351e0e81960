/*
 * Picks a serializer from a format name or constant and can override its charset; each call builds
 * a new instance, so one caller's configuration changes never reach another caller's serializer.
 */
package br.com.lorrono.android.common.serialization;

import br.com.lorrono.android.common.exception.UnsupportedSerializationFormatException;
import br.com.lorrono.android.common.serialization.gson.GSonSerialization;
import br.com.lorrono.android.common.serialization.java.objectstream.JavaSerialization;
import br.com.lorrono.android.common.serialization.text.TextSerialization;

import java.io.Serializable;
import java.nio.charset.Charset;

public final class SerializationFormatFactory implements Serializable {
    private static final long serialVersionUID = 3300439948282789434L;

    private SerializationFormatFactory() {
    }

    public static ISerialization getSerializationFor(String format, String charset) {
        // Unknown names fail here with IllegalArgumentException before any serializer is built.
        return getSerializationFor(SerializationFormatConstants.get(format), charset);
    }

    public static ISerialization getSerializationFor(SerializationFormatConstants format, String charset) {

        ISerialization si = null;

        switch (format) {
            case APP_JSON:
                si = new GSonSerialization();
                break;
            case TEXT_PLAIN:
                si = new TextSerialization();
                break;
            case JAVA_OBJECT:
                si = new JavaSerialization();
                break;
            default:
                // APP_XML, OCTEC_STREAM and MULTIPART_FORM reach this branch and are rejected.
                throw new UnsupportedSerializationFormatException(format.getSerializationName() + " not supported on this platform");
        }

        // A null charset keeps the serializer's default; an unknown charset name makes
        // Charset.forName throw.
        if (charset != null) {
            si.getConfiguration().setCharset(Charset.forName(charset));
        }

        return si;
    }
}
