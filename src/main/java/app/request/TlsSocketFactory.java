/*
 * Wraps another SSLSocketFactory, passing every socket creation and cipher suite query to it, and
 * limits each returned SSLSocket to TLSv1.2 through applyProtocols. All five createSocket
 * overloads go through that one method, so changing the protocol list there covers them all.
 */
package app.request;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private static final String[] enabledProtocols = { "TLSv1.2" };

    final SSLSocketFactory delegate;

    public TlsSocketFactory(final SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Sockets that are not SSLSocket come back unchanged; setEnabledProtocols throws
     * IllegalArgumentException if the socket does not support TLSv1.2.
     */
    private Socket applyProtocols(final Socket s) {
        if (s instanceof SSLSocket) {
            ((SSLSocket)s).setEnabledProtocols(enabledProtocols);
        }
        return s;
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        return applyProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
        return applyProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
        return applyProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    /**
     * Cipher suites are left to the delegate; only protocols are changed.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

}
