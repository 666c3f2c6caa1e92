/*
 * Replacement for the image host of the Spotify Web API's album covers (the stand-in Web API,
 * kaaes.spotify.webapi.android.SpotifyService, names them http://i.spotify.example/image/<file>):
 * serves the pictures of its data folder.
 */
package com.britenia.standins.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class SpotifyCoverSite extends Site {

    SpotifyCoverSite(File folder) {
        super("i.spotify.example", folder);
    }

    @Override
    void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        File file = path.startsWith("/image/") ? dataFile(path.substring("/image".length())) : null;
        if (file == null) {
            notFound(exchange);
        } else {
            sendFile(exchange, file);
        }
    }
}
