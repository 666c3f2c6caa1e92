/*
 * Replacement for the maps directions page (https://www.google.com/maps/dir/..., read by
 * TrafficManager.fetchTraffic): for /maps/dir/<lat>,<lng>/<lat>,<lng>/data=...!3e<mode> it computes
 * the travel time from the great-circle distance between the two points at a fixed speed per travel
 * mode (0 driving 40 km/h, 1 bicycling 15, 2 walking 5, 3 transit 25, as the traffic widget's own
 * estimate) and answers a page whose cacheResponse([...]) array holds the seconds at the index path
 * 10,0,0,0,6,0,0, where TrafficManager.findTrafficTime looks. Coordinates that don't parse get 400.
 */
package com.britenia.standins.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DirectionsSite extends Site {

    private static final String NUMBER = "(-?\\d+(?:\\.\\d+)?)";
    private static final Pattern ROUTE = Pattern.compile(
            "/maps/dir/" + NUMBER + "," + NUMBER + "/" + NUMBER + "," + NUMBER + "(?:/(.*))?");
    private static final Pattern MODE = Pattern.compile("!3e(\\d)");
    private static final double[] KILOMETRES_PER_HOUR = {40, 15, 5, 25};
    private static final double EARTH_RADIUS_METRES = 6371008.8;

    DirectionsSite() {
        super("www.google.com", null);
    }

    @Override
    void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        Matcher route = ROUTE.matcher(path);
        double[] points = new double[4];
        boolean valid = route.matches();
        for (int i = 0; valid && i < 4; i++) {
            points[i] = Double.parseDouble(route.group(i + 1));
            valid = Math.abs(points[i]) <= (i % 2 == 0 ? 90 : 180);
        }
        if (!valid) {
            send(exchange, 400, "text/plain", "no route: " + path);
            return;
        }
        int mode = 0;
        Matcher m = route.group(5) == null ? null : MODE.matcher(route.group(5));
        if (m != null && m.find()) {
            mode = Math.min(Integer.parseInt(m.group(1)), KILOMETRES_PER_HOUR.length - 1);
        }
        double metres = distance(points[0], points[1], points[2], points[3]);
        long seconds = Math.round(metres / (KILOMETRES_PER_HOUR[mode] / 3.6));
        send(exchange, 200, "text/html; charset=UTF-8", page(points, metres, seconds));
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static String page(double[] points, double metres, long seconds) {
        String from = String.format(Locale.ENGLISH, "%.6f,%.6f", points[0], points[1]);
        String to = String.format(Locale.ENGLISH, "%.6f,%.6f", points[2], points[3]);
        long minutes = Math.round(seconds / 60.0);
        String duration = minutes >= 60 ? (minutes / 60) + " h " + (minutes % 60) + " min" : minutes + " min";
        // index path 10,0,0,0,6,0,0: element 10 of the outer array, three arrays deep, element 6
        // of the leg, then [seconds, text]
        String leg = "[" + json(from) + "," + json(to) + ",[" + Math.round(metres) + ","
                + json(String.format(Locale.ENGLISH, "%.1f km", metres / 1000)) + "],null,null,null,[["
                + seconds + "," + json(duration) + "]]]";
        StringBuilder outer = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            outer.append("null,");
        }
        outer.append("[[[").append(leg).append("]]]]");
        return "<!DOCTYPE html><html><head><title>" + from + " to " + to + "</title></head><body><script>"
                + "window.cacheResponse(" + outer + ");</script></body></html>";
    }
}
