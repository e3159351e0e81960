package br.com.lorrono.android.common.serialization;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Interface for operations with stand-alone serialization framework.
 *
 * @param <MarshallerType>: specific marshaller for serialization format.
 * @param <UnmarshallerType>: specific unmarshaller for serialization format.
 */
public interface ISerialization<MarshallerType, UnmarshallerType> {
    /**
     * Deserializes an object with the specified unmarshaller.
     *
     * @param reader       Reader used to deserialize object.
     * @param type         Object type to be deserialized.
     * @param unmarshaller Unmarshaller to use.
     * @return Object instance from <code>reader</code> content.
     */
    <T extends Serializable> T unmarshall(InputStream reader, Class<T> type, UnmarshallerType unmarshaller)
            throws SerializationException;

    /**
     * Deserializes a String instance for the specified type.
     *
     * @param typeContent String content to deserialize.
     * @param type        Object type to be deserialized.
     * @param unmarshaller
     * @return Object instance for the specified content.
     * @throws SerializationException
     */
    <T extends Serializable> T unmarshall(String typeContent, Class<T> type, UnmarshallerType unmarshaller)
            throws SerializationException;

    /**
     * Deserializes a String instance for the specified type.
     *
     * @param typeContent String content to be deserialized.
     * @param type        Object type to be deserialized.
     * @return Object instance for the specified content.
     * @throws SerializationException
     */
    <T extends Serializable> T unmarshall(String typeContent, Class<T> type)
            throws SerializationException;

    /**
     * Deserializes the content of a stream for the specified type.
     *
     * @param reader Stream content to be deserialized.
     * @param type   Object type to be deserialized.
     * @return Object instance for the specified content.
     * @throws SerializationException
     */
    <T extends Serializable> T unmarshall(InputStream reader, Class<T> type) throws SerializationException;

    /**
     * Serializes a String instance from the specified object.
     *
     * @param object Object to be serialized.
     * @param type   Object type to be serialized.
     * @return String instance from object.
     */
    String marshall(Serializable object, Class<?> type, MarshallerType marshaller)
            throws SerializationException;

    /**
     * Serializes an object type for the specified object.
     *
     * @param object Object to be serialized.
     * @param type   Object type to be serialized.
     * @return String type from object.
     */
    String marshall(Serializable object, Class<?> type) throws SerializationException;

    /**
     * Serializes the specified object into the writer.
     *
     * @param object Object to be serialized.
     * @param type   Object type to be serialized.
     */
    void marshall(Serializable object, Class<?> type, MarshallerType marshaller, OutputStream writer)
            throws SerializationException;

    /**
     * Serializes the specified object into the writer.
     *
     * @param object Object to be serialized.
     * @param type   Object type to be serialized.
     */
    void marshall(Serializable object, Class<?> type, OutputStream writer) throws SerializationException;

    /**
     * Settings such as charset, date pattern and pretty printing that implementations read when
     * building marshallers and readers.
     */
    SerializationConfiguration getConfiguration();

    void setConfiguration(SerializationConfiguration aConf);

    /**
     * Builds a format-specific marshaller; extTypes lists extra types the format may need to know,
     * and an implementation may ignore them.
     */
    MarshallerType createMarshaller(Class<? extends Serializable>... extTypes) throws SerializationException;

    /**
     * Builds the unmarshaller; for some formats this is the same kind of object as the marshaller.
     */
    UnmarshallerType createUnmarshaller(Class<? extends Serializable>... extTypes) throws SerializationException;
}
