/*
 * Puts a FileChannel behind the wrapper interface. It either opens the file through a
 * RandomAccessFile or adopts a given channel. Offset-taking reads and writes use absolute
 * positions and leave the channel position alone. The single-argument read and write, seek, reset
 * and getPosition all share that one position. close releases the channel and any
 * RandomAccessFile, after which isReady, canSeek and canReset report false.
 */
package br.com.lorrono.android.common.fileaccess.adapter;

import br.com.lorrono.android.common.fileaccess.enumeration.EnumFileAccessMode;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class FileAccessChannelWrapper extends AbstractFileAccessWrapper {
    /**
     * Stays null when the wrapper was built from a bare channel.
     */
    private RandomAccessFile raf;
    private FileChannel channel;

    public FileAccessChannelWrapper( final File file, final String fileAccessMode )
        throws IOException {
        raf = new RandomAccessFile( file, fileAccessMode );
        channel = raf.getChannel();
        // Any mode containing "w" ("rw", "rws", "rwd") forces content and metadata to storage
        // right after opening.
        if( fileAccessMode.indexOf( "w" ) != -1 ) {
            channel.force( true );
        }
        setAccessMode( EnumFileAccessMode.CHANNEL );
    }

    public FileAccessChannelWrapper( final FileChannel channel ) {
        if( channel == null ) {
            throw( new IllegalArgumentException( "channel" ) );
        }
        this.channel = channel;
        setAccessMode( EnumFileAccessMode.CHANNEL );
    }

    @Override
    public void write( final byte[] buffer, final Number offSet, final Number rateTransfer )
        throws IOException, Exception {
        // rateTransfer bytes (or the whole buffer when null) are written at the absolute offset,
        // and the channel position is not moved.
        final int count = ( rateTransfer == null ) ? buffer.length : rateTransfer.intValue();
        // wrap is ByteBuffer's static method, so this is a heap buffer over the array, not a
        // memory-mapped region.
        channel.write( MappedByteBuffer.wrap( buffer, 0, count ), offSet.longValue() );
    }

    @Override
    public void write( final byte[] buffer, final Number offSet )
        throws IOException, Exception {
        write( buffer, offSet, null );
    }

    @Override
    public void write( byte[] buffer )
        throws IOException, Exception {
        // Relative write at the current channel position, which then advances by the bytes
        // written.
        channel.write( MappedByteBuffer.wrap( buffer ) );
    }

    @Override
    public Number read( final byte[] buffer, final Number offSet, final Number rateTransfer )
        throws IOException, Exception {
        // Return value is the count read, or -1 at end of file.
        final ByteBuffer bb = MappedByteBuffer.wrap( buffer );
        // The positional read leaves the channel position unchanged.
        final int read = channel.read( bb, offSet.longValue() );

        return( read );
    }

    @Override
    public Number read( byte[] buffer, final Number offSet )
        throws IOException, Exception {
        return( read( buffer, offSet, null ) );
    }

    @Override
    public Number read( byte[] buffer )
        throws IOException, Exception {
        // Relative read advances the channel position; as above, the count read is returned, or -1
        // at end of file.
        return channel.read( MappedByteBuffer.wrap( buffer ) );
    }

    @Override
    public Number length()
        throws IOException, Exception {
        return( channel.size() );
    }

    @Override
    public void seek( final Number offSet )
        throws IOException, Exception {
        // Sanity check
        final long pos = offSet.longValue();
        // Negative offsets are ignored rather than passed on, since FileChannel.position rejects
        // them with IllegalArgumentException.
        if( pos >= 0 ) {

            // No need to move?
            if( pos == channel.position() ) {
                // Nothing to do
            }
            else {
                channel.position( pos );
            }
        }
    }

    @Override
    public Number getPosition()
        throws IOException, Exception {
        return( channel.position() );
    }

    @Override
    public void reset()
        throws IOException, Exception {
        // Only the shared position moves; the file content and size are untouched.
        channel.position( 0 );
    }

    @Override
    public void setLimit( final Number length )
        throws IOException, Exception {
        // no-op
    }

    @Override
    public boolean isReady()
        throws IOException, Exception {
        // Goes false after close, because close nulls the channel.
        return( ( channel != null ) && ( channel.isOpen() ) );
    }

    @Override
    public boolean canSeek()
        throws IOException, Exception {
        return( isReady() );
    }

    @Override
    public boolean canReset()
        throws IOException, Exception {
        return( isReady() );
    }

    @Override
    public boolean canRead()
        throws IOException, Exception {
        return( true );
    }

    @Override
    public boolean canWrite()
        throws IOException, Exception {
        return( true );
    }

    @Override
    public boolean isLengthTotal()
        throws IOException, Exception {
        return( true );
    }

    @Override
    public void close()
        throws IOException, Exception {
        if( isReady() ) {
            // The channel is closed before the RandomAccessFile that created it; both fields are
            // then nulled, so a second close finds nothing to release.
            channel.close();
        }
        channel = null;
        if( raf != null ) {
            raf.close();
        }
        raf = null;
    }

    @Override
    public Object unwrap( final Class<?> type )
        throws IOException, Exception {
        // A RandomAccessFile request returns null for channel-built wrappers, and any unrelated
        // type returns null.
        return( RandomAccessFile.class.isAssignableFrom( type ) ? raf
            : FileChannel.class.isAssignableFrom( type ) ? channel : null );
    }

    @Override
    public FileChannel getWrappedObject() {
        return channel;
    }

    @Override
    public void truncate( Number offSet )
        throws IOException, Exception {
        // Content past offSet is discarded when the file is longer; FileChannel also pulls the
        // position back to offSet if it lay beyond it.
        channel.truncate( offSet.longValue() );
    }

}
