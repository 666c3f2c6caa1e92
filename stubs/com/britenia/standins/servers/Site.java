/*
 * Part of the replacement servers (stand-ins for web servers the app calls that can't be had here):
 * one replaced host, answering the requests ReplacementServers hands it by their Host header, with
 * the helpers the sites share (query, files of the site's data folder, JSON text, answers).
 */
package com.britenia.standins.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of each replaced host: a subclass gets its host name and data folder and implements handle,
 * using the shared helpers. query decodes the pairs, dropping malformed ones and keeping the last
 * value of a repeated key. dataFile accepts only a single name with no slash, backslash or leading
 * dot. json quotes a string. send and sendFile answer with status and type, and send gives an
 * empty body the length -1, which sends no body.
 */
abstract class Site {

    final String host;
    final File folder;

    Site(String host, File folder) {
        this.host = host;
        this.folder = folder;
    }

    /** Answers one request for this host; path without query. */
    abstract void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException;

    static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<String, String>();
        if (rawQuery == null) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // a malformed pair is left out
            }
        }
        return values;
    }

    /** The plain file of the data folder that a request path names ("/a.ogg"), or null. */
    File dataFile(String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        File file = new File(folder, name);
        return file.isFile() ? file : null;
    }

    File[] dataFiles() {
        File[] files = folder.listFiles();
        if (files == null) {
            return new File[0];
        }
        java.util.Arrays.sort(files);
        return files;
    }

    static String baseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH) : "";
    }

    static String json(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    static String number(double value) {
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes("UTF-8"));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Serves the file of the data folder that the path names, or 404. */
    void sendDataFile(HttpExchange exchange, String path) throws IOException {
        File file = dataFile(path);
        if (file == null) {
            notFound(exchange);
        } else {
            sendFile(exchange, file);
        }
    }

    static void sendFile(HttpExchange exchange, File file) throws IOException {
        String type;
        String ext = extension(file.getName());
        if (ext.equals("ogg")) {
            type = "audio/ogg";
        } else if (ext.equals("mp3")) {
            type = "audio/mpeg";
        } else if (ext.equals("png")) {
            type = "image/png";
        } else if (ext.equals("jpg") || ext.equals("jpeg")) {
            type = "image/jpeg";
        } else {
            type = "application/octet-stream";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
        OutputStream out = exchange.getResponseBody();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "application/json", "{}");
    }
}
