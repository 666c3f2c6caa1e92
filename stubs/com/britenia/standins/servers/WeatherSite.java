/*
 * Replacement for the weather source (http://weather.example/data/..., read by WeatherManager):
 * /data/current and /data/forecast with the query lat, lng and units ("metric" or "imperial"). The
 * nearest place of places.csv in its data folder answers: the temperature follows a daily curve
 * around the place's mean (warmest at 15:00 local solar time) and the condition follows the place's
 * list, one per three-hour slot of the UTC day, so both are computed from the asked location and
 * the time.
 * current:  {"name", "main": {"temp", "temp_min", "temp_max", "summary"},
 *            "weather": [{"icon", "wIcon", "description"}], "dt"}
 * forecast: {"city": {"name"}, "list": [8 entries three hours apart, each {"dt", "main": {"temp",
 *            "temp_min", "temp_max", "summary"}, "weather": [...]}]}
 */
package com.britenia.standins.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WeatherSite extends Site {

    private static final long SLOT_SECONDS = 3 * 3600;

    private static class Place {
        String name;
        double lat;
        double lng;
        double mean;
        double swing;
        String[] conditions;
    }

    WeatherSite(File folder) {
        super("weather.example", folder);
    }

    @Override
    void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        boolean current = path.equals("/data/current");
        if (!current && !path.equals("/data/forecast")) {
            notFound(exchange);
            return;
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lng = Double.parseDouble(query.get("lng"));
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", "{}");
            return;
        }
        Place place = nearest(lat, lng);
        if (place == null) {
            notFound(exchange);
            return;
        }
        boolean fahrenheit = "imperial".equals(query.get("units"));
        long now = System.currentTimeMillis() / 1000;
        String body;
        if (current) {
            body = "{\"name\":" + json(place.name) + "," + entry(place, lng, now, fahrenheit) + "}";
        } else {
            StringBuilder list = new StringBuilder();
            long first = (now / SLOT_SECONDS + 1) * SLOT_SECONDS;
            for (int i = 0; i < 8; i++) {
                list.append(i == 0 ? "{" : ",{").append(entry(place, lng, first + i * SLOT_SECONDS, fahrenheit)).append('}');
            }
            body = "{\"city\":{\"name\":" + json(place.name) + "},\"list\":[" + list + "]}";
        }
        send(exchange, 200, "application/json", body);
    }

    /** The members of one weather entry at the time dt (seconds). */
    private static String entry(Place place, double lng, long dt, boolean fahrenheit) {
        double solarHour = (((dt % 86400) / 3600.0 + lng / 15) % 24 + 24) % 24;
        double temp = place.mean + place.swing * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
        double min = place.mean - place.swing;
        double max = place.mean + place.swing;
        if (fahrenheit) {
            temp = temp * 9 / 5 + 32;
            min = min * 9 / 5 + 32;
            max = max * 9 / 5 + 32;
        }
        boolean day = solarHour >= 6 && solarHour < 18;
        String condition = place.conditions[(int) ((dt / SLOT_SECONDS) % 8 % place.conditions.length)];
        String[] codes = codes(condition, day);
        return "\"dt\":" + dt + ",\"main\":{\"temp\":" + number(temp) + ",\"temp_min\":" + number(min)
                + ",\"temp_max\":" + number(max) + ",\"summary\":" + json(codes[2]) + "},\"weather\":[{\"icon\":"
                + json(codes[0]) + ",\"wIcon\":" + json(codes[1]) + ",\"description\":" + json(codes[2]) + "}]";
    }

    /** Two-digit icon code, icon name and summary of a condition. */
    private static String[] codes(String condition, boolean day) {
        String dn = day ? "d" : "n";
        if (condition.equals("clear")) {
            return new String[]{"01" + dn, day ? "clear-day" : "clear-night", "Clear"};
        } else if (condition.equals("partly-cloudy")) {
            return new String[]{"02" + dn, day ? "partly-cloudy-day" : "partly-cloudy-night", "Partly cloudy"};
        } else if (condition.equals("rain")) {
            return new String[]{"10" + dn, "rain", "Rain"};
        } else if (condition.equals("snow")) {
            return new String[]{"13" + dn, "snow", "Snow"};
        } else if (condition.equals("fog")) {
            return new String[]{"50" + dn, "fog", "Fog"};
        } else if (condition.equals("wind")) {
            return new String[]{"03" + dn, "wind", "Windy"};
        } else if (condition.equals("thunderstorm")) {
            return new String[]{"11" + dn, "thunderstorm", "Thunderstorm"};
        }
        return new String[]{"04" + dn, "cloudy", "Cloudy"};
    }

    private Place nearest(double lat, double lng) throws IOException {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : places()) {
            double d = DirectionsSite.distance(lat, lng, place.lat, place.lng);
            if (d < bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    private List<Place> places() throws IOException {
        List<Place> places = new ArrayList<Place>();
        File file = new File(folder, "places.csv");
        if (!file.isFile()) {
            return places;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split(",");
                if (line.startsWith("#") || f.length < 6) {
                    continue;
                }
                Place place = new Place();
                place.name = f[0].trim();
                place.lat = Double.parseDouble(f[1].trim());
                place.lng = Double.parseDouble(f[2].trim());
                place.mean = Double.parseDouble(f[3].trim());
                place.swing = Double.parseDouble(f[4].trim());
                place.conditions = f[5].trim().split(";");
                places.add(place);
            }
        } finally {
            in.close();
        }
        return places;
    }
}
