/*
 * Replacement for the white-noise catalogue server (http://whitenoise.example/, read by MusicManager):
 * /whiteNoises_ios.json lists the sounds of its data folder in the shape MusicManager parses,
 * {"whiteNoises": [{"id", "name", "cover", "thumb", "sound"}, ...]}, and every file of the folder is
 * served under its own name. A sound is a .ogg or .mp3 file; its id is the file's base name, its name
 * the base name in words ("pink-noise" gives "Pink Noise"), its cover <id>.png and its thumb
 * <id>_thumb.png (the cover when there is no thumb).
 */
package com.britenia.standins.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class WhiteNoiseSite extends Site {

    WhiteNoiseSite(File folder) {
        super("whitenoise.example", folder);
    }

    @Override
    void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/whiteNoises_ios.json")) {
            send(exchange, 200, "application/json", catalogue());
            return;
        }
        sendDataFile(exchange, path);
    }

    private String catalogue() {
        String base = "http://" + host + "/";
        StringBuilder list = new StringBuilder();
        for (File file : dataFiles()) {
            String ext = extension(file.getName());
            if (!ext.equals("ogg") && !ext.equals("mp3")) {
                continue;
            }
            String id = baseName(file.getName());
            String cover = new File(folder, id + ".png").isFile() ? base + id + ".png" : "";
            String thumb = new File(folder, id + "_thumb.png").isFile() ? base + id + "_thumb.png" : cover;
            if (list.length() > 0) {
                list.append(',');
            }
            list.append("{\"id\":").append(json(id))
                    .append(",\"name\":").append(json(words(id)))
                    .append(",\"cover\":").append(json(cover))
                    .append(",\"thumb\":").append(json(thumb))
                    .append(",\"sound\":").append(json(base + file.getName()))
                    .append('}');
        }
        return "{\"whiteNoises\":[" + list + "]}";
    }

    private static String words(String id) {
        StringBuilder out = new StringBuilder();
        for (String word : id.split("[-_ ]+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }
}
