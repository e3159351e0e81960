/*
 * Splits an InputStream into records held in a growable buffer. In delimited mode, readRecord
 * looks for a start byte followed by an end byte, refilling from the stream until both are
 * present. It then returns the bytes from start to end inclusive and shifts the rest down. With
 * delimiting off, each call returns whatever is buffered after one fill. setInputStream supplies
 * the source and drops anything buffered from the previous one.
 */
package br.com.dormevex.jautorad.device;

import br.com.dormevex.jautorad.util.ByteUtils;
import br.com.dormevex.jautorad.service.errors.ServiceBaseException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class DelimitedReader implements Closeable {

  private InputStream  input        = null;
  /**
   * Defaults to true; resetDelimiter rebuilds delimiter only while this is true.
   */
  private boolean      delimited    = true;
  private byte[]       startByte    = new byte[1];
  private byte[]       endByte      = new byte[1];
  private boolean      allowRepeat  = false;
  private byte[]       prefix       = null;
  /**
   * Pattern searched for as the record start: a one-byte copy of startByte, rebuilt by
   * resetDelimiter.
   */
  private byte[]       delimiter    = null;

  /**
   * The first count bytes are valid data; fill grows the array in 1024-byte steps.
   */
  private byte[]       buffer       = new byte[1024];
  private int          count        = 0;

  public DelimitedReader () {
    input = null;
  }

  private void resetDelimiter() {
    byte[] delim;
    
    if (this.delimited) {
      delim = new byte[1];
      delim[0] = this.startByte[0];
      this.delimiter = delim;

    }
  }

  /**
   * Returns after the first read that yields bytes, blocking if none are available; throws
   * ServiceBaseException if the stream ends before any byte arrives.
   */
  private void fill(boolean force) throws IOException{
    
    byte[] newbuffer;
    int available;
    int read;
    int total;
    boolean wanteof;

    if (this.input != null) {
      available = this.input.available();
      total = 0;
      
      do {
        wanteof = false;
        // If nothing is reported available, it reads anyway into the free space, so the call
        // blocks until data or end of stream arrives.
        if (available == 0) {
          wanteof = true;
          available = Math.max(1, this.buffer.length - this.count);
        }

        // Grows by a fixed 1024 bytes per pass; for example, a 1024-byte buffer holding 1000 bytes
        // with 200 available becomes 2048.
        if (available > this.buffer.length - this.count) {
          newbuffer = new byte[this.buffer.length+1024];
          System.arraycopy(this.buffer, 0, newbuffer, 0, this.count);
          this.buffer = newbuffer;
        }

        read = this.input.read(this.buffer, this.count, this.buffer.length - this.count);
        if (read != -1) {
          this.count += read;
          total += read;
        }

        available = this.input.available();
          if (wanteof && available == 0 && total > 0 || read > 0) {
              break;
          }
      } while (read != -1 || total != 0);
      // A total of zero means the stream ended before yielding a byte.
      if (total == 0) {
          throw new ServiceBaseException("End of stream reached!");
      }
    }
  }

  /**
   * Removes length bytes by shifting the tail left; callers pass offset 0, where count-length is
   * exactly the number of bytes kept.
   */
  private void discard (int offset, int length) {
    System.arraycopy(this.buffer, offset+length,
                     this.buffer, offset, this.count-length);
    this.count -= length;
  }

  /**
   * Defines the stream source to receive and convert bytes to packet handleble data.
   * @param in
   */
  public final void setInputStream (InputStream in) {
    // Resetting count discards bytes buffered from an earlier stream.
    this.input = in;
    this.count = 0;
  }

  @Override
  public final void close() throws IOException {
    this.input.close();
  }

  public final void enableDelimiter(boolean value) {
    this.delimited = value;
    this.resetDelimiter();
  }

  public final void setStartByte(byte value) {
    this.startByte[0] = value;
    this.resetDelimiter();
  }

  public final void setEndByte(byte value) {
    this.endByte[0] = value;
    this.resetDelimiter();
  }

  public final void disableRepeat(boolean value) {
    this.allowRepeat = false;
    this.resetDelimiter();
  }

  public final byte[] readRecord() {

    int end;
    int start;
    int position;
    int len;
    byte[] record = null;

    try {
      if (this.delimited) {
        for (;;) {
          // An empty buffer skips the search and goes straight to fill.
          position = this.count != 0 ? 0 : -1;
          if (position != -1) {
            // Finds the start delimiter, then the end byte after it; if either is missing, fill
            // appends data and the scan restarts from index 0.
            start = ByteUtils.indexOf(this.buffer, 0, this.count - 1, this.delimiter);
          } else {
            start = -1;
          }

          if (start != -1) {
            end = ByteUtils.indexOf(this.buffer, start + this.delimiter.length, this.count - 1, this.endByte);
          } else {
            end = -1;
          }
          
          if (end == -1) {
            this.fill(true);
            continue;
          }
          
          // When start and end bytes are equal, two adjacent markers mean an empty record; discard
          // then drops everything before the second marker, which becomes the new start.
          if (this.startByte[0] == this.endByte[0]) {
            if (end == start + 1) {
              this.discard(0, end);
            } else if (this.allowRepeat) {
              position = ByteUtils.indexOf(this.buffer, start + this.delimiter.length,
                                                    end, this.delimiter);
              if (position == end - this.prefix.length) {
                this.discard(0, position);
              } else {
                break;
              }
            } else {
              break;
            }
          } else {
            // With distinct start and end bytes, a later start byte before end moves the record
            // start there; the bytes before it are dropped with the record.
            position = ByteUtils.indexOf(this.buffer, start + 1, end - 1, this.delimiter);
            if (position != -1) {
              start = position;
            }

            break;
          }
        }

        // Inclusive span; for example, start 2 and end 6 give 5 bytes, and discard(0, 7) removes
        // them along with any leading bytes.
        len = end - start + 1;
        record = new byte[len];
        System.arraycopy(this.buffer, start, record, 0, len);
        this.discard(0, end+1);
      } else {
        // Returns everything buffered after one fill, then empties the buffer.
        this.fill(true);
        if (this.count > 0) {
          record = new byte[this.count];
          System.arraycopy(this.buffer, 0, record, 0, this.count);
          this.count = 0;
        }
      }
    } catch (IOException e) {
      throw new ServiceBaseException (e);
    }

    return record;
  }
}
