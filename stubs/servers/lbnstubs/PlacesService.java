/*
 * Replacement for the Google Places nearby-search web service, which can't be reached here: answers
 * /place/nearbysearch/json?location=lat,lon&radius=m&types=a|b from a data file of places (JDK only)
 * with those of an asked type within the radius of the point, nearest first.
 * Run: java stubs/servers/lbnstubs/PlacesService.java [port] [places file]
 */
package lbnstubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesService {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8081, args.length > 1 ? args[1] : "stubs/servers/places.txt");
        System.out.println("Places stand-in on port " + (args.length > 0 ? args[0] : "8081"));
    }

    public static HttpServer start(int port, String placesFile) throws IOException {
        List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(placesFile)))
            if (!line.startsWith("#") && !line.isBlank())
                places.add(line.split(";"));
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/place/nearbysearch/json", exchange -> answer(exchange, places));
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, List<String[]> places) throws IOException {
        Map<String, String> query = new HashMap<>();
        // The key parameter is never read, though the real service answers REQUEST_DENIED without
        // a valid key, and a query lacking location, radius or types fails with an exception here
        // instead of getting the INVALID_REQUEST status the service returns.
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String[] location = query.get("location").split(",");
        double lat = Double.parseDouble(location[0]);
        double lon = Double.parseDouble(location[1]);
        double radius = Double.parseDouble(query.get("radius"));
        List<String> types = Arrays.asList(query.get("types").split("\\|"));
        List<String[]> found = new ArrayList<>();
        for (String[] place : places)
            if (Arrays.stream(place[3].split(",")).anyMatch(types::contains) && distance(lat, lon, place) <= radius)
                found.add(place);
        // Results come nearest first and all in one response, whereas the service ranks by
        // prominence unless asked otherwise and gives at most 20 per page with a next_page_token.
        found.sort(Comparator.comparingDouble(place -> distance(lat, lon, place)));
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (String[] place : found)
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"name\":\"").append(place[0].replace("\\", "\\\\").replace("\"", "\\\"")).append('"')
                    .append(",\"geometry\":{\"location\":{\"lat\":").append(place[1]).append(",\"lng\":").append(place[2])
                    .append("}},\"types\":[\"").append(String.join("\",\"", place[3].split(","))).append("\"]}");
        byte[] body = json.append("],\"status\":\"").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("\"}")
                .toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Metres between the point and the place, on a sphere of the earth's mean radius. */
    static double distance(double lat, double lon, String[] place) {
        double dLat = Math.toRadians(Double.parseDouble(place[1]) - lat);
        double dLon = Math.toRadians(Double.parseDouble(place[2]) - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(Double.parseDouble(place[1]))) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
