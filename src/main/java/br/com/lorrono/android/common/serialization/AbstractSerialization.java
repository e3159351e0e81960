/*
 * Holds the SerializationConfiguration shared by serializer subclasses; the no-arg constructor
 * starts from default settings, and the setter replaces the instance subclasses read later.
 */
package br.com.lorrono.android.common.serialization;

public abstract class AbstractSerialization {
	private SerializationConfiguration config;

	public AbstractSerialization() {
		this.config = new SerializationConfiguration();
	}

	public AbstractSerialization(SerializationConfiguration config) {
		this.config = config;
	}

	public void setConfiguration(SerializationConfiguration config) {
		this.config = config;
	}

	public SerializationConfiguration getConfiguration() {
		return config;
	}
}
