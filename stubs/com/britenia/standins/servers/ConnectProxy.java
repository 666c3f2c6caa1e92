/*
 * Part of the replacement servers (stand-ins for web servers the app calls that can't be had here):
 * the HTTPS side of the local proxy. A client sends "CONNECT host:443"; for a replaced host the
 * connection is joined to the local HTTPS server, which holds a certificate for the replaced names,
 * and any other host gets 502, so no request leaves this machine.
 */
package com.britenia.standins.servers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.Set;

class ConnectProxy {

    private final ServerSocket serverSocket;
    private final Set<String> hosts;
    private final int httpsPort;

    ConnectProxy(Set<String> hosts, int httpsPort) throws IOException {
        this.hosts = hosts;
        this.httpsPort = httpsPort;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "replacement-servers-connect");
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                daemon(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "replacement-servers-tunnel");
            } catch (IOException e) {
                // closed, or one failed accept
            }
        }
    }

    private void serve(Socket client) {
        Socket server = null;
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String head = readHead(in);
            String[] requestLine = head.split("\r\n", 2)[0].split(" ");
            // Any method other than CONNECT gets 405, so plain HTTP requests are never forwarded
            // as a general proxy would forward them.
            if (requestLine.length < 2 || !requestLine[0].equals("CONNECT")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
                return;
            }
            String authority = requestLine[1];
            int colon = authority.lastIndexOf(':');
            // The requested port is dropped: every accepted tunnel goes to the local httpsPort,
            // whatever port was asked. A general CONNECT proxy would open the named host and port
            // instead, so "example.com:8443" for a listed host still reaches the HTTPS server
            // here.
            String host = (colon > 0 ? authority.substring(0, colon) : authority).toLowerCase(Locale.ENGLISH);
            if (!hosts.contains(host)) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
                return;
            }
            server = new Socket();
            server.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort));
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            out.flush();
            final Socket from = server;
            final Socket to = client;
            Thread back = daemon(new Runnable() {
                @Override
                public void run() {
                    pipe(from, to);
                }
            }, "replacement-servers-tunnel-back");
            pipe(client, server);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the tunnel ends
        } finally {
            closeQuietly(client);
            closeQuietly(server);
        }
    }

    /** The request line and headers, up to the blank line, read byte by byte so nothing after is taken. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        // Heads longer than 16384 bytes are cut off and parsed as far as they were read.
        while (matched < 4 && head.size() < 16384) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString("US-ASCII");
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
