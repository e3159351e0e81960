/*
 * Declares a connectable byte-stream endpoint that can be opened, closed and checked for state,
 * and that exposes its input and output streams.
 */
package br.com.dormevex.jautorad.device;

import java.io.InputStream;
import java.io.OutputStream;

public interface Device {
    void     connect();
    void     close();
    boolean  isOpen();
    
    InputStream  getInputStream();
    OutputStream getOutputStream();
}
