/*
 * Replacement servers: small working stand-ins for the web servers the app calls that can't be had
 * here (white-noise catalogue, firmware list, register API, maps directions page, weather source,
 * the stand-in Spotify Web API's album covers),
 * each answering from its data folder (stubs/servers-data/<name>/) or computing from the request.
 *
 * start() runs them on free loopback ports of this JVM and points the replaced hosts at them as the
 * JVM's proxy (http.proxyHost/Port for http://, https.proxyHost/Port for https://), which
 * HttpURLConnection (Volley's HurlStack, Glide) and okhttp3 follow; the URLs in the app stay as
 * written. Requests for any other host get 502. For https:// the local server shows a certificate
 * for the replaced names from the keystore in the system property beddi.servers.keystore (PKCS12,
 * password beddi.servers.keystorePassword, default "changeit"); the JVM trusts it through
 * javax.net.ssl.trustStore. The data folders are found under beddi.servers.data (default
 * stubs/servers-data, relative to the working folder).
 */
package com.britenia.standins.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServers {

    public static final String DATA_PROPERTY = "beddi.servers.data";
    public static final String KEYSTORE_PROPERTY = "beddi.servers.keystore";
    public static final String KEYSTORE_PASSWORD_PROPERTY = "beddi.servers.keystorePassword";

    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private static HttpServer httpServer;
    private static HttpsServer httpsServer;
    private static ConnectProxy connectProxy;
    private static ExecutorService executor;
    private static final Map<String, String> previousProperties = new LinkedHashMap<String, String>();

    private ReplacementServers() {
    }

    /** Starts all replacement servers and points the replaced hosts at them; does nothing when running. */
    public static synchronized void start() throws IOException {
        if (httpServer != null) {
            return;
        }
        File data = new File(System.getProperty(DATA_PROPERTY, "stubs/servers-data"));
        final Map<String, Site> sites = new LinkedHashMap<String, Site>();
        for (Site site : new Site[]{
                new WhiteNoiseSite(new File(data, "whitenoise")),
                new FirmwareSite(new File(data, "firmware")),
                new RegisterSite(new File(data, "register")),
                new DirectionsSite(),
                new WeatherSite(new File(data, "weather")),
                new SpotifyCoverSite(new File(data, "spotify"))}) {
            sites.put(site.host, site);
        }
        HttpHandler dispatcher = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(sites, exchange);
            }
        };
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "replacement-servers");
                thread.setDaemon(true);
                return thread;
            }
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
            httpServer.createContext("/", dispatcher);
            httpServer.setExecutor(executor);
            httpServer.start();

            httpsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            httpsServer.createContext("/", dispatcher);
            httpsServer.setExecutor(executor);
            httpsServer.start();

            connectProxy = new ConnectProxy(sites.keySet(), httpsServer.getAddress().getPort());
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }

        for (String name : PROXY_PROPERTIES) {
            previousProperties.put(name, System.getProperty(name));
        }
        System.setProperty("http.proxyHost", loopback.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(httpServer.getAddress().getPort()));
        System.setProperty("https.proxyHost", loopback.getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(connectProxy.getPort()));
    }

    /** Stops the servers and gives the proxy properties back their former values. */
    public static synchronized void stop() {
        if (connectProxy != null) {
            connectProxy.close();
            connectProxy = null;
        }
        if (httpsServer != null) {
            httpsServer.stop(0);
            httpsServer = null;
        }
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        for (Map.Entry<String, String> entry : previousProperties.entrySet()) {
            if (entry.getValue() == null) {
                System.clearProperty(entry.getKey());
            } else {
                System.setProperty(entry.getKey(), entry.getValue());
            }
        }
        previousProperties.clear();
    }

    private static void dispatch(Map<String, Site> sites, HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = exchange.getRequestURI().getHost();
            }
            if (host != null && host.lastIndexOf(':') > host.lastIndexOf(']')) {
                host = host.substring(0, host.lastIndexOf(':'));
            }
            Site site = host == null ? null : sites.get(host.toLowerCase(Locale.ENGLISH));
            if (site == null) {
                Site.send(exchange, 502, "text/plain", "no replacement server for " + host);
            } else if (!exchange.getRequestMethod().equals("GET")) {
                Site.send(exchange, 405, "text/plain", "only GET");
            } else {
                site.handle(exchange, exchange.getRequestURI().getPath(), Site.query(exchange.getRequestURI().getRawQuery()));
            }
        } catch (IOException | RuntimeException e) {
            try {
                Site.send(exchange, 500, "text/plain", String.valueOf(e));
            } catch (IOException | RuntimeException alreadyAnswered) {
                // the answer had begun; the client sees a broken reply
            }
        } finally {
            exchange.close();
        }
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty(KEYSTORE_PROPERTY);
        if (path == null) {
            throw new IOException("system property " + KEYSTORE_PROPERTY + " names no keystore");
        }
        char[] password = System.getProperty(KEYSTORE_PASSWORD_PROPERTY, "changeit").toCharArray();
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(path);
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            // the first provider's TLS: under Robolectric that is Conscrypt, with which the JDK's
            // own TLS fails to start
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("keystore " + path + ": " + e, e);
        }
    }
}
