/*
 * Converts Serializable objects to and from Java object-stream bytes, using single-line Base64
 * text as the string form. The String-returning marshall overloads write into an in-memory buffer
 * through the OutputStream overload, which wraps the writer in an ObjectOutputStream and hands it
 * to the four-argument overload that checks the declared type and writes. The String unmarshall
 * overloads decode the Base64 text into a byte stream and read it through a nested
 * ObjectInputStream subclass that refuses classes outside java. and br.com.lorrono. other than
 * primitive arrays. The factory methods always throw, so streams come from the caller or are built
 * inside the overloads.
 */
package br.com.lorrono.android.common.serialization.java.objectstream;

import android.util.Base64;

import br.com.lorrono.android.common.serialization.AbstractSerialization;
import br.com.lorrono.android.common.serialization.ISerialization;
import br.com.lorrono.android.common.serialization.SerializationConfiguration;
import br.com.lorrono.android.common.serialization.SerializationException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Utilização ObjectInputStream e ObjectOutputStream para fazer a
 * serialização/deserialização dos objetos. A requisição e a resposta são
 * retornadas em Base64. A classe a ser serializada deve ser fornecida no método
 * {@link #marshall(Serializable, Class)} ou no método
 * {@link #unmarshall(String, Class)}.
 */
public class JavaSerialization extends AbstractSerialization implements
		ISerialization<ObjectOutputStream, ObjectInputStream> {

	public JavaSerialization() {
		super();
	}

	public JavaSerialization(SerializationConfiguration config) {
		super(config);
	}

	/**
	 * Always throws, so callers get a working stream only by passing null to the overloads that
	 * build one themselves.
	 */
	@Override
	public ObjectOutputStream createMarshaller(
			Class<? extends Serializable>... classes) throws SerializationException {
		throw new SerializationException("A criação de marshalers deste tipo não é suportada.");
	}

	@Override
	public ObjectInputStream createUnmarshaller(
			Class<? extends Serializable>... classes) throws SerializationException {
		throw new SerializationException("A criação de unmarshalers deste tipo não é suportada.");
	}

	@Override
	public void marshall(Serializable object, Class<?> clazz,
			ObjectOutputStream marshaller, OutputStream writer)
			throws SerializationException {

		try {
			// The ObjectOutputStream constructor writes the stream header to writer at once, so
			// writer must be usable here.
			if (marshaller == null) {
				marshaller = new ObjectOutputStream(writer);
			}

			// The check runs only when both clazz and object are non-null. For example, clazz
			// Number with an Integer passes, while clazz String with an Integer throws before
			// anything is written.
			if (clazz != null && object != null
					&& !clazz.isAssignableFrom(object.getClass())) {
				throw new SerializationException(
						"O tipo declarado para transformação "
								+ clazz.getName()
								+ " não é compatível com o objeto do tipo "
								+ object.getClass().getName());
			}

			marshaller.writeObject(object);
			marshaller.flush();

		} catch (SerializationException e) {
			throw e;
		} catch (Exception e) {
			throw new SerializationException(
					"Problema na tentativa de transformar objeto do tipo "
							+ object.getClass().getName() + ". ("
							+ e.getMessage() + ")", e);
		}
	}

	@Override
	public void marshall(Serializable object, Class<?> clazz,
			OutputStream writer) throws SerializationException {

		try {
			// The stream is built here and passed on with a null writer, so the delegate skips its
			// own creation and writes through this one.
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(writer);
			marshall(object, clazz, objectOutputStream, null);
		} catch (SerializationException e) {
			throw e;
		} catch (Exception e) {
			throw new SerializationException(
					"Problema na tentativa de transformar objeto do tipo "
							+ object.getClass().getName() + ". ("
							+ e.getMessage() + ")", e);
		}
	}

	@Override
	public String marshall(Serializable object, Class<?> clazz,
			ObjectOutputStream marshaller) throws SerializationException {

		ByteArrayOutputStream byteArrayOutputStream;
		
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			marshall(object, clazz, byteArrayOutputStream);
			
			// NO_WRAP keeps the encoded text on one line, and Base64 output is plain ASCII, so
			// turning it into a String loses nothing.
			String typeContent = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP));
			byteArrayOutputStream.close();
			return typeContent;
		} catch (SerializationException e) {
			throw e;
		} catch (Exception e) {
			throw new SerializationException(
					"Problema na tentativa de transformar objeto do tipo "
							+ object.getClass().getName() + ". ("
							+ e.getMessage() + ")", e);
		}
	}

	@Override
	public String marshall(Serializable object, Class<?> clazz) throws SerializationException {
		
		ByteArrayOutputStream byteArrayOutputStream;
		
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			marshall(object, clazz, byteArrayOutputStream);
			
			String typeContent = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP));
			byteArrayOutputStream.close();
			return typeContent;
		} catch (SerializationException e) {
			throw e;
		} catch (Exception e) {
			throw new SerializationException(
					"Problema na tentativa de transformar objeto do tipo "
							+ object.getClass().getName() + ". ("
							+ e.getMessage() + ")", e);
		}
	}

	@Override
	public <T extends Serializable> T unmarshall(InputStream reader,
			Class<T> clazz, ObjectInputStream unmarshaller) throws SerializationException {

		try {
			T object;
			if (unmarshaller == null) {
				// The buffered, filtered stream reads its header from reader here. The cast to T
				// is unchecked, so clazz only appears in the error message and a wrong type shows
				// up as a ClassCastException where the caller uses the result.
				unmarshaller = new ObjectInputStreamFiltrado(new BufferedInputStream(reader));
			}

			object = (T) unmarshaller.readObject();
			return object;
		} catch (Exception e) {
			throw new SerializationException(
					"Problema na tentativa de transformar objeto do tipo "
							+ clazz.getName() + ". (" + e.getMessage() + ")", e);
		}
	}

	@Override
	public <T extends Serializable> T unmarshall(String typeContent,
			Class<T> clazz, ObjectInputStream unmarshaller) throws SerializationException {
		
		T object;
		
		try {
			// Text that is not valid Base64 makes decode throw IllegalArgumentException, which the
			// generic handler wraps.
			byte[] byteOut = Base64.decode(typeContent, Base64.NO_WRAP);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteOut);
					
			if (unmarshaller == null) {
				// Building the filtered stream here reads the header from the decoded bytes, and
				// passing it on means the next overload reuses it instead of creating another.
				unmarshaller = new ObjectInputStreamFiltrado(new BufferedInputStream(byteArrayInputStream));
			}

			object = unmarshall(byteArrayInputStream, clazz, unmarshaller);
			byteArrayInputStream.close();
			return object;
		} catch (SerializationException e) {
			throw e;
		} catch (Exception e) {
			throw new SerializationException(
					"Problema na tentativa de transformar objeto do tipo "
							+ clazz.getName() + ". (" + e.getMessage() + ")", e);
		}
	}

	@Override
	public <T extends Serializable> T unmarshall(InputStream reader,
			Class<T> clazz) throws SerializationException {
		// Passing null makes the three-argument overload create the filtered stream.
		return unmarshall(reader, clazz, null);
	}

	@Override
	public <T extends Serializable> T unmarshall(String typeContent,
			Class<T> clazz) throws SerializationException {
		// Passing null lets the decode step create the filtered stream from the decoded bytes.
		return unmarshall(typeContent, clazz, null);
	}
	
	/**
	 * Lê apenas classes do Java e do sistema (br.com.lorrono), e arrays delas ou de primitivos;
	 * qualquer outra classe recebida é recusada antes de ser carregada.
	 */
	private static class ObjectInputStreamFiltrado extends ObjectInputStream {

		/**
		 * The superclass constructor reads and checks the stream header from in, throwing
		 * IOException if it is missing or malformed.
		 */
		ObjectInputStreamFiltrado(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			// Strips array brackets and the object-element marker. For example,
			// "[Ljava.lang.String;" becomes "java.lang.String;" and "[[I" becomes "I", while a
			// plain class name stays as it is.
			String nome = desc.getName().replaceFirst("^\\[+L?", "");
			if (nome.length() > 1 && !nome.startsWith("java.") && !nome.startsWith("br.com.lorrono.")) {
				throw new InvalidClassException(desc.getName(), "classe não permitida");
			}
			// Only names that passed the check reach normal class loading, so any other class is
			// refused before it is loaded.
			return super.resolveClass(desc);
		}
	}
}
