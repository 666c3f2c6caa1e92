/*
 * Replacement for the firmware server (https://firmware-host.example/, read by FirmwareManager):
 * /ota.json gives per device type the newest version and its file, {"4": {"v": "2.6.0", "file":
 * "https://firmware-host.example/beddi-4-2.6.0.OTA"}, ...}, built from the files of its data folder
 * named <anything>-<type>-<version>.OTA, and the files are served under their own names.
 * A file is what the ibluz OTA stand-in sends to the virtual clock as one part: its first line is
 * the version the clock takes on after the update.
 */
package com.britenia.standins.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FirmwareSite extends Site {

    private static final Pattern FILE_NAME = Pattern.compile("(?i).*-(\\d+)-(\\d+(?:\\.\\d+)*)\\.OTA");

    FirmwareSite(File folder) {
        super("firmware-host.example", folder);
    }

    @Override
    void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/ota.json")) {
            send(exchange, 200, "application/json", list());
            return;
        }
        sendDataFile(exchange, path);
    }

    private String list() {
        Map<Integer, String[]> newest = new TreeMap<Integer, String[]>();
        for (File file : dataFiles()) {
            Matcher m = FILE_NAME.matcher(file.getName());
            if (!m.matches()) {
                continue;
            }
            int type = Integer.parseInt(m.group(1));
            String[] known = newest.get(type);
            if (known == null || compareVersions(m.group(2), known[0]) > 0) {
                newest.put(type, new String[]{m.group(2), file.getName()});
            }
        }
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<Integer, String[]> entry : newest.entrySet()) {
            if (out.length() > 1) {
                out.append(',');
            }
            out.append(json(String.valueOf(entry.getKey()))).append(":{\"v\":").append(json(entry.getValue()[0]))
                    .append(",\"file\":").append(json("https://" + host + "/" + entry.getValue()[1])).append('}');
        }
        return out.append('}').toString();
    }

    /** Part by part as numbers: 2.10.0 is newer than 2.9.1. */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length ? Long.parseLong(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
