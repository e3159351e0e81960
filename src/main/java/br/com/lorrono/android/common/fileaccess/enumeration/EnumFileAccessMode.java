package br.com.lorrono.android.common.fileaccess.enumeration;

import java.io.Serializable;

/**
 * Lista de enumerados possíveis de uma instância de {@linkplain IFileAccessModeWrapper}.
 */
public enum EnumFileAccessMode implements Serializable {

    /**
     * WrappedClass não encapsulado.
     */
    NONE,

    /**
     * WrappedClass encapsulado por {@linkplain RandomAccessFile}.
     */
    FILE,

    /**
     * WrappedClass encapsulado por {@linkplain FileChannel}.
     */
    CHANNEL

}
