/*
 * Read at runtime by PacketFieldContainer. With inherit false, field collection stops at the
 * annotated class and skips superclass fields.
 */
package br.com.dormevex.jautorad.atprotocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PacketInherit {
	boolean inherit() default true;
}
