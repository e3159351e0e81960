/*
 * Maps media-type strings to the serialization formats the factory can be asked for, with a
 * case-insensitive reverse lookup by name.
 */
package br.com.lorrono.android.common.serialization;

public enum SerializationFormatConstants {
    APP_JSON("application/json"),
    APP_XML("application/xml"),
    TEXT_PLAIN("text/plain"),
    JAVA_OBJECT("application/java"),
    OCTEC_STREAM("application/octet-stream"),
    MULTIPART_FORM("multipart/form-data");

    private String serializationName;

    private SerializationFormatConstants(String serName) {
        this.serializationName = serName;
    }

    public String getSerializationName() {
        return this.serializationName;
    }

    /**
     * Scans every constant in declaration order, so "Application/JSON" returns APP_JSON, while an
     * unknown or null name matches nothing and ends in IllegalArgumentException.
     */
    public static SerializationFormatConstants get(String name) {
        for (SerializationFormatConstants en : SerializationFormatConstants.values()) {
            if (en.serializationName.equalsIgnoreCase(name)) {
                return en;
            }
        }

        throw new IllegalArgumentException(String.format("Formato de serialização '%s' não é suportado. Provavelmente " +
                "a comunicação com o servidor não foi concluída com sucesso.", name));
    }
}
