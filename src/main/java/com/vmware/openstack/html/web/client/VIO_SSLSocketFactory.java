/*
 * Wraps another SSLSocketFactory. Every createSocket overload calls the delegate and passes the
 * new socket through enable, which narrows the socket's enabled protocols to the configured list.
 * Cipher suite queries go straight to the delegate. The protocol array and the delegate are fixed
 * at construction and shared by every socket made.
 */
package com.vmware.openstack.html.web.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Delegates socket creation and enables, on each socket, those of the given protocols that the
 * socket supports.
 */
public class VIO_SSLSocketFactory extends SSLSocketFactory {

   /**
    * The array is stored without copying, so its order is the caller's order of preference, and
    * later changes to it reach new sockets.
    */
   private final String[] enabledProtocols;
   private final SSLSocketFactory delegate;

   public VIO_SSLSocketFactory(String[] enabledProtocols, SSLSocketFactory delegate) {
      this.enabledProtocols = enabledProtocols;
      this.delegate = delegate;
   }

   /**
    * Keeps the caller's order and drops protocols the socket does not support. For example,
    * {TLSv1.3, TLSv1.2, SSLv2} on a socket supporting only the first two enables {TLSv1.3,
    * TLSv1.2}. If nothing matches, the delegate's settings stay.
    */
   private Socket enable(Socket socket) {
      // Sockets that are not SSLSocket are returned unchanged.
      if (socket instanceof SSLSocket) {
         SSLSocket sslSocket = (SSLSocket) socket;
         List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
         List<String> protocols = new ArrayList<String>();
         for (String protocol : enabledProtocols) {
            if (supported.contains(protocol)) {
               protocols.add(protocol);
            }
         }
         if (!protocols.isEmpty()) {
            sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
         }
      }
      return socket;
   }

   @Override
   public String[] getDefaultCipherSuites() {
      return delegate.getDefaultCipherSuites();
   }

   @Override
   public String[] getSupportedCipherSuites() {
      return delegate.getSupportedCipherSuites();
   }

   @Override
   public Socket createSocket() throws IOException {
      return enable(delegate.createSocket());
   }

   @Override
   public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
      return enable(delegate.createSocket(s, host, port, autoClose));
   }

   @Override
   public Socket createSocket(String host, int port) throws IOException {
      return enable(delegate.createSocket(host, port));
   }

   @Override
   public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
      return enable(delegate.createSocket(host, port, localHost, localPort));
   }

   @Override
   public Socket createSocket(InetAddress host, int port) throws IOException {
      return enable(delegate.createSocket(host, port));
   }

   @Override
   public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
      return enable(delegate.createSocket(host, port, localAddress, localPort));
   }
}
