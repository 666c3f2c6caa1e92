/*
 * Replacement for the register API (https://appserver.example/api/getuser, read by
 * SetupRegisterFragment): for ?deviceId=<id> it answers {"email": ...} from users.properties in its
 * data folder (device id = e-mail); an unknown id gets 404 with an empty object, a request without
 * an id 400.
 */
package com.britenia.standins.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

class RegisterSite extends Site {

    RegisterSite(File folder) {
        super("appserver.example", folder);
    }

    @Override
    void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!path.equals("/api/getuser")) {
            notFound(exchange);
            return;
        }
        String deviceId = query.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            send(exchange, 400, "application/json", "{}");
            return;
        }
        String email = users().getProperty(deviceId);
        if (email == null) {
            notFound(exchange);
        } else {
            send(exchange, 200, "application/json", "{\"email\":" + json(email) + "}");
        }
    }

    /** Read at each request, so the file may change while the server runs. */
    private Properties users() throws IOException {
        Properties users = new Properties();
        File file = new File(folder, "users.properties");
        if (file.isFile()) {
            InputStream in = new FileInputStream(file);
            try {
                users.load(in);
            } finally {
                in.close();
            }
        }
        return users;
    }
}
