/*
 * Implements Device over a plain TCP Socket whose remote address, port and read timeout are set
 * before connect. connect discards the previous socket, binds a new one to the local address on a
 * system-chosen port, and connects with a 30-second default timeout. Connect and stream failures
 * surface as ServiceException, and close failures as ServiceBaseException. The stream getters
 * close the socket before rethrowing, so a failed getter leaves the device closed.
 */
package br.com.dormevex.jautorad.device;

import br.com.dormevex.jautorad.service.errors.ServiceBaseException;
import br.com.dormevex.jautorad.service.errors.ServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class SocketDevice implements Device {

  /**
   * Replaced by a fresh Socket on each connect, since a closed Socket cannot be connected again.
   */
  private Socket          socket  = null;
  private Provider        provider = null;

  private InetAddress     localAddress;
  private InetAddress     remoteAddress;
  private int             localPort;
  private int             remotePort;
  /**
   * Both timeouts are in milliseconds and default to 30000; connectTimeout has no setter here.
   */
  private int             connectTimeout;
  private int             soTimeout;
  private boolean         closed;

  private X509TrustManager trustAllManager = null;
  
  private boolean initialized;
  
  public SocketDevice() {
    localAddress = null;
    remoteAddress = null;
    localPort = 0;
    remotePort = 0;
    connectTimeout = 30000;
    soTimeout = 30000;
    closed = false;
    initialized = false;

    trustAllManager = new X509TrustManager() {
      @Override
      public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Certificate not trusted");
      }
      @Override
      public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Certificate not trusted");
      }
      @Override
      public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
      }
    };

    this.createSocket();
  }
  
  private void createSocket () {
    socket = new Socket();
  }

  @Override
  public final void connect() {
    
    try {
      // Any failure while closing is ignored, so the reconnect continues with a new socket.
      this.close();
    } catch (Exception e) {}

    this.createSocket();

    InetSocketAddress remoteAddr = new InetSocketAddress(remoteAddress, remotePort);
    // Port 0 lets the system pick the local port, and a null localAddress binds the wildcard
    // address.
    InetSocketAddress localAddr = new InetSocketAddress(localAddress, 0);
    
    try {
      socket.setReuseAddress(false);
      // Reads that block longer than soTimeout throw SocketTimeoutException.
      socket.setSoTimeout(soTimeout);
      socket.bind(localAddr);
      socket.connect(remoteAddr, connectTimeout);
      socket.getLocalAddress();
      socket.getLocalPort();
    } catch (IOException e) {
      throw new ServiceException(e);
    }
  }

  @Override
  public final void close() {
    try {
      // A socket that never connected is not closed here; for a connected one, output is shut down
      // before input, so the peer sees end of stream before the socket closes.
      if (socket.isConnected()) {
        if (!socket.isOutputShutdown()) {
          socket.shutdownOutput();
        }

        if (!socket.isInputShutdown()) {
          socket.shutdownInput();
        }

        socket.close();
      }
    } catch (IOException e) {
      throw new ServiceBaseException("Can't close socket device!", e);
    }
  }

  @Override
  public final boolean isOpen() {
    // Both checks are needed because isConnected stays true after a connected socket is closed.
    return !socket.isClosed() && socket.isConnected();
  }

  @Override
  public final InputStream getInputStream() {
    try {
      return socket.getInputStream();
    } catch (IOException e) {
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException e1) {
        }
      }

      throw new ServiceException("Device isn't open!", e);
    }
  }

  @Override
  public final OutputStream getOutputStream() {
    try {
      return socket.getOutputStream();
    } catch (IOException e) {
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException e1) {
        }
      }

      throw new ServiceException("Device isn't open!", e);
    }
  }

  /**
   * Read by connect when it builds the target address.
   */
  public final void setRemoteAddress(InetAddress remoteAddress) {
    this.remoteAddress = remoteAddress;
  }
  
  public final void setRemotePort(int port) {
    this.remotePort = port;
  }
  
  /**
   * In milliseconds; applied at the next connect.
   */
  public final void setSoTimeout (int timeout) {
    this.soTimeout = timeout;
  }
}
