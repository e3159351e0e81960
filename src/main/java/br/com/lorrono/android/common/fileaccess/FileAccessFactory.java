/*
 * Static helpers that build a FileAccessChannelWrapper, either by opening a file with a
 * RandomAccessFile mode string or by wrapping a channel the caller already holds.
 */
package br.com.lorrono.android.common.fileaccess;

import br.com.lorrono.android.common.fileaccess.adapter.FileAccessChannelWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileAccessFactory {

    protected FileAccessFactory() {
        super();
    }

    /**
     * The mode is passed to RandomAccessFile unchanged, so opening errors such as a missing file
     * with "r" surface here as IOException.
     */
    public static final FileAccessChannelWrapper getNewWrapperChannel( final File file, final String fileAccessmode )
        throws IOException {
        return( new FileAccessChannelWrapper( file, fileAccessmode ) );
    }

    public static final FileAccessChannelWrapper getNewWrapperChannel( final FileChannel channel ) {
        return( new FileAccessChannelWrapper( channel ) );
    }

}
