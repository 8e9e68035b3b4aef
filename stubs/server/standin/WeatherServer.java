/*
 * Stand-in for the weather service TPWeatherManager asks (api.thinkpage.cn) and its icon images
 * (image.thinkpage.cn), both through HttpHosts. The weather comes from the city nearest the
 * "latitude:longitude" asked about, or the city named.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WeatherServer {

    /** name, latitude, longitude, weather, code, temperature, wind, low, high */
    static final Object[][] CITIES = {
        {"无锡", 31.49, 120.31, "晴", 0, 25, "东南风3级", 18, 27},
        {"上海", 31.23, 121.47, "多云", 4, 23, "东风4级", 19, 25},
        {"北京", 39.90, 116.40, "小雨", 13, 12, "北风2级", 8, 14},
        {"广州", 23.13, 113.26, "阴", 9, 28, "南风2级", 24, 30},
    };

    private static WeatherServer instance;

    private WeatherServer() throws IOException {
        HttpHosts hosts = HttpHosts.start();
        hosts.serve("api.thinkpage.cn", this::weather);
        hosts.serve("image.thinkpage.cn", this::icon);
    }

    public static synchronized WeatherServer start() throws IOException {
        if (instance == null) {
            instance = new WeatherServer();
        }
        return instance;
    }

    /** The city of a location: the nearest to "lat:lon", else the one named. */
    static Object[] city(String location) {
        String[] parts = location.split(":");
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        // Only the four cities in CITIES are searched, so any coordinates resolve to the nearest
        // of them, unlike the real weather service, which answers for the place asked about.
        for (Object[] city : CITIES) {
            if (city[0].equals(location)) {
                return city;
            }
            if (parts.length == 2) {
                try {
                    double dLat = Double.parseDouble(parts[0]) - (Double) city[1];
                    double dLon = Double.parseDouble(parts[1]) - (Double) city[2];
                    if (dLat * dLat + dLon * dLon < bestDistance) {
                        bestDistance = dLat * dLat + dLon * dLon;
                        best = city;
                    }
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return best;
    }

    private void weather(HttpExchange ex) throws IOException {
        String location = "";
        String key = "";
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("location")) {
                location = URLDecoder.decode(kv[1], "UTF-8");
            } else if (kv.length == 2 && kv[0].equals("key")) {
                key = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        Object[] city = city(location);
        JSONObject body;
        int status = 200;
        try {
            // Any non-empty key is accepted here, unlike the real service, which checks that the
            // key is valid.
            if (key.isEmpty() || city == null) {
                status = key.isEmpty() ? 403 : 404;
                body = new JSONObject().put("status", key.isEmpty() ? "API key is missing" : "Unknown location " + location);
            } else {
                body = new JSONObject().put("results", new JSONArray().put(new JSONObject()
                        .put("location", new JSONObject().put("name", city[0]))
                        .put("now", new JSONObject().put("text", city[3]).put("code", city[4]).put("temperature", city[5]))
                        .put("daily", new JSONArray().put(new JSONObject().put("wind", city[6]).put("low", city[7])
                                .put("high", city[8])))));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        HttpHosts.send(ex, status, "application/json; charset=utf-8", body.toString().getBytes("UTF-8"));
    }

    /** /weather/images/icons/3d_50/<code>.png: a picture whose colour follows the code. */
    private void icon(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        name = name.substring(name.lastIndexOf('/') + 1).replace(".png", "");
        try {
            HttpHosts.send(ex, 200, "image/png", CloudHttp.png(0x203040 + Integer.parseInt(name) * 0x0a0b05));
        } catch (NumberFormatException e) {
            HttpHosts.send(ex, 404, "text/plain", new byte[0]);
        }
    }
}
