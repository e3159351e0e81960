/*
 * Passes plain text through the serialization interface, accepting only String values and
 * rejecting any other type with a SerializationException. Writing encodes the string in the
 * configured charset. Reading decodes a stream line by line and rejoins the lines with "\n". The
 * marshaller and unmarshaller arguments are ignored, and the shorter overloads delegate with null.
 */
package br.com.lorrono.android.common.serialization.text;

import br.com.lorrono.android.common.serialization.AbstractSerialization;
import br.com.lorrono.android.common.serialization.ISerialization;
import br.com.lorrono.android.common.serialization.SerializationException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringWriter;

public class TextSerialization extends AbstractSerialization implements
		ISerialization<Object, Object> {

	@Override
	public Object createMarshaller(Class<? extends Serializable>... classes) throws SerializationException {
		// No marshall overload uses this writer; each takes the marshaller argument and ignores
		// it.
		return new StringWriter(0);
	}

	@Override
	public Object createUnmarshaller(Class<? extends Serializable>... classes) throws SerializationException {
		// There is no standalone unmarshaller, so callers must use the overloads that take the
		// content directly.
		throw new SerializationException("Instância de InputStream deve ser construída com a String a ser lida");
	}

	@Override
	public void marshall(Serializable object, Class<?> clazz,
			Object marshaller, OutputStream writer) throws SerializationException {
		
		try {
			String typeContent;
			
			if (object != null) {
				// A null clazz lets any String pass, while a non-null clazz must be exactly
				// String.class. A null object skips both branches, so nothing is written.
				if (object instanceof String && (clazz == null || (clazz != null && String.class.equals(clazz)))) {
					typeContent = (String) object;
					writer.write(typeContent.getBytes(getConfiguration().getCharset().displayName()));
				} else {
					throw new SerializationException("O tipo "
							+ object.getClass() + " não pode ser serializado para texto. "
							+ "Somente tipo " + String.class.getName() + " é suportado em "
							+ TextSerialization.class.getSimpleName() + ".");
				}
			}
		} catch (Exception e) {
			// The type-rejection exception thrown above is also caught here and wrapped again, so
			// its message appears in parentheses. The object is non-null on every path that
			// reaches this catch.
			throw new SerializationException(
					"Problema na tentativa de serializar objeto do tipo "
							+ object.getClass().getName() + ". ("
							+ e.getMessage() + ")", e);
		}
	}

	@Override
	public void marshall(Serializable object, Class<?> clazz,
			OutputStream writer) throws SerializationException {
		marshall(object, clazz, null, writer);
	}

	@Override
	public String marshall(Serializable object, Class<?> clazz,
			Object marshaller) throws SerializationException {
		
		try {		
			// Stays null for a null object, so null input returns null rather than throwing.
			String typeContent = null;
			
			if (object != null) {
				if (object instanceof String && (clazz == null || (clazz != null && String.class.equals(clazz)))) {
					typeContent = (String) object;
				} else {
					throw new SerializationException("O tipo "
							+ object.getClass().getName() + " não pode ser serializado para texto. "
							+ "Somente tipo " + String.class.getName() + " é suportado em "
							+ TextSerialization.class.getSimpleName() + ".");
				}
			}
					
			return typeContent;
		} catch (Exception e) {
			throw new SerializationException(
					"Problema na tentativa de serializar objeto do tipo "
							+ object.getClass().getName() + ". ("
							+ e.getMessage() + ")", e);
		}
	}

	@Override
	public String marshall(Serializable object, Class<?> clazz) throws SerializationException {
		// The cast picks the String-returning overload, because a bare null would select the more
		// specific OutputStream one.
		return marshall(object, clazz, (Object) null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Serializable> T unmarshall(InputStream reader,
			Class<T> clazz, Object unmarshaller) throws SerializationException {
		
		try {
			// Only String itself passes here, unlike the string overload, which accepts supertypes
			// of String.
			if (clazz == null || (clazz != null && String.class.isAssignableFrom(clazz))) {
				StringBuilder sb = new StringBuilder();
				BufferedReader bufferReader = new BufferedReader(
						new InputStreamReader(reader, getConfiguration().getCharset()));
				String str;
				
				while ((str = bufferReader.readLine()) != null) {
					sb.append(str).append("\n");
				}
		
				// Drops the separator added after the last line. For example, "a\r\nb\n" yields
				// the lines "a" and "b", which the builder holds as "a\nb\n", and the result is
				// "a\nb". An empty stream gives "".
				int size = sb.length();
				if (size > 0) {
					sb.deleteCharAt(size - 1);
				}
		
				return (T) sb.toString();
			} else {
				throw new SerializationException("O tipo "
						+ clazz.getName() + " não pode ser serializado para texto. "
						+ "Somente tipo " + String.class.getName() + " é suportado em "
						+ TextSerialization.class.getSimpleName() + ".");
			}
			
		} catch (Exception e) {
			throw new SerializationException(
					"Problema na tentativa de deserializar objeto do tipo "
							+ clazz.getName() + ". (" + e.getMessage() + ")", e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Serializable> T unmarshall(String typeContent,
			Class<T> clazz, Object unmarshaller) throws SerializationException {

		// Accepts any clazz that String is assignable to, such as Serializable.class, and returns
		// the same instance. A null content or null clazz falls to the exception branch.
		if (clazz != null && typeContent != null
				&& clazz.isAssignableFrom(typeContent.getClass())) {
			return (T) typeContent;
		} else {
			throw new SerializationException("O tipo "
					+ clazz.getName() + " não pode ser serializado para texto. "
					+ "Somente tipo " + String.class.getName() + " é suportado em "
					+ TextSerialization.class.getSimpleName() + ".");
		}
	}

	@Override
	public <T extends Serializable> T unmarshall(InputStream reader,
			Class<T> clazz) throws SerializationException {
		return unmarshall(reader, clazz, null);
	}

	@Override
	public <T extends Serializable> T unmarshall(String typeContent,
			Class<T> clazz) throws SerializationException {
		return unmarshall(typeContent, clazz, null);
	}
}
