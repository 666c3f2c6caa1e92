/*
 * Stand-in for the IFTTT Maker webhooks service (maker.ifttt.com, which can't be had here): a small
 * HTTP server on a free loopback port that takes "/trigger/<event>/with/key/<key>" (GET or POST)
 * and records each event it is sent with its key and body. start() points the app at it through
 * the system property beddi.ifttt.maker; stop() ends it and clears the property.
 */
package com.britenia.standins.ifttt;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public final class IftttMaker {

    public static final String PROPERTY = "beddi.ifttt.maker";

    /** One event as the service got it. */
    public static final class Event {
        public final String name;
        public final String key;
        public final String body;

        Event(String name, String key, String body) {
            this.name = name;
            this.key = key;
            this.body = body;
        }
    }

    private static HttpServer server;
    private static final List<Event> events = new ArrayList<Event>();

    private IftttMaker() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 10);
        server.createContext("/trigger/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                receive(exchange);
            }
        });
        server.start();
        // The endpoint is plain HTTP on loopback at a random port, unlike the real Maker service,
        // which is reached over HTTPS at a fixed host.
        System.setProperty(PROPERTY, "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort());
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(PROPERTY);
    }

    public static synchronized List<Event> getEvents() {
        return new ArrayList<Event>(events);
    }

    private static void receive(HttpExchange exchange) throws IOException {
        // /trigger/<event>/with/key/<key>
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String method = exchange.getRequestMethod();
        String answer;
        int status;
        // Any non-empty key is accepted, unlike the real service, which refuses keys not issued to
        // an account; the real service's /trigger/<event>/json/with/key/<key> form gets 404 here.
        if (parts.length == 6 && "with".equals(parts[3]) && "key".equals(parts[4]) && !parts[2].isEmpty() && !parts[5].isEmpty()
                && ("POST".equals(method) || "GET".equals(method))) {
            synchronized (IftttMaker.class) {
                events.add(new Event(parts[2], parts[5], read(exchange.getRequestBody())));
            }
            status = 200;
            answer = "Congratulations! You've fired the " + parts[2] + " event";
        } else {
            status = 404;
            answer = "no such trigger";
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
