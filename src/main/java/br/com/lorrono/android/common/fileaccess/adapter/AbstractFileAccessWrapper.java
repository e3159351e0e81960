/*
 * Shared base for the wrappers. It stores the access mode that subclasses set in their
 * constructors, compares wrappers by that mode, and clips a transfer size to the file length
 * reported by the subclass.
 */
package br.com.lorrono.android.common.fileaccess.adapter;

import br.com.lorrono.android.common.fileaccess.enumeration.EnumFileAccessMode;
import br.com.lorrono.android.common.fileaccess.interfaces.IFileAccessModeWrapper;

/**
 * Classe base de todas as implementações de {@linkplain IFileAccessModeWrapper}.
 */
public abstract class AbstractFileAccessWrapper implements IFileAccessModeWrapper {
    private EnumFileAccessMode accessMode;

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumFileAccessMode getAccessMode() {
        return accessMode;
    }

    protected void setAccessMode( final EnumFileAccessMode accessMode ) {
        this.accessMode = accessMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals( final Object obj ) {

        // True only when obj's class is this class or a subclass of it and both report the same
        // non-null mode, so two channel wrappers over different files compare equal.
        return( ( obj != null ) &&
            ( getClass().isAssignableFrom( obj.getClass() ) ) &&
            ( accessMode != null ) && ( accessMode.equals( ( (AbstractFileAccessWrapper) obj ).getAccessMode() ) ) );

    }

    /**
     * Retorna o tamanho real de um offset considerando seu offset e rateTransfer.
     */
    public Long getRealRateTransfer( final Long rateTransfer, final Long offSet )
        throws Exception {
        // Depends on the subclass length(), which can throw, so this needs an open wrapper.
        final Long totalLength = length().longValue();
        final Long nextOffSet = Long.valueOf( offSet.longValue() + Long.valueOf( rateTransfer ).longValue() );
        // Example: length 100, offset 90, rateTransfer 20 gives nextOffSet 110, which is over 100,
        // so 10 is returned; offset 50 would return 20 unchanged.
        if( nextOffSet.longValue() > totalLength.longValue() ) {
            return Long.valueOf( totalLength.longValue() - offSet.longValue() );
        }
        return rateTransfer;
    }

}
