/*
 * Stand-in for the delivery API server, which can't be had here: a small HTTP server on 127.0.0.1
 * that keeps drivers, deliveries and reported locations in memory, seeded from stubs/seed.json.
 * It answers as the app expects: plain text, JSON on success, "Error:<message>" on failure, and
 * "anyType{}", the empty-object marker, for a login by an email that no driver has.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class DeliveryStubServer {
    private static final String BASE = "/api/Delivery/";
    private static DeliveryStubServer running;
    private final Gson gson = new Gson();
    private final HttpServer server;
    private List<Map<String, String>> drivers, deliveries;
    private final List<Map<String, String>> locations = new ArrayList<>();

    /**
     * Starts this JVM's one server on first use, points the app's API setting at it and lays its
     * data anew from the seed.
     */
    public static synchronized DeliveryStubServer start() throws IOException {
        if (running == null) {
            running = new DeliveryStubServer();
            System.setProperty("deliveryone.api", "http://127.0.0.1:" + running.server.getAddress().getPort() + BASE);
        }
        running.seed();
        return running;
    }

    private DeliveryStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    private synchronized void seed() throws IOException {
        String json = Files.readString(new File(System.getProperty("basedir", "."), "stubs/seed.json").toPath());
        Map<String, List<Map<String, String>>> data = gson.fromJson(json, new TypeToken<Map<String, List<Map<String, String>>>>() {
        }.getType());
        drivers = data.get("drivers");
        deliveries = data.get("deliveries");
        locations.clear();
    }

    /** The locations reported so far, each with its query parameters. */
    public synchronized List<Map<String, String>> locations() {
        return new ArrayList<>(locations);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = answer(exchange.getRequestURI().getPath().substring(BASE.length()), q).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String endpoint, Map<String, String> q) {
        switch (endpoint) {
            case "ValidateDriverLogin": {
                Map<String, String> driver = find(drivers, "Email", q.get("Username"));
                if (driver == null) {
                    return "anyType{}";
                }
                if (!driver.get("Passcode").equals(q.get("Passcode"))) {
                    return "Error:Invalid email or password";
                }
                return gson.toJson(List.of(Map.of("DriverId", driver.get("DriverId"), "FirstName", driver.get("FirstName"), "ClientId", driver.get("ClientId"))));
            }
            case "App_ForgorPassword":
                return find(drivers, "Email", q.get("Email")) != null
                        ? "A password reset link has been sent to " + q.get("Email")
                        : "Error:No driver is registered with " + q.get("Email");
            case "GetDriverDelivery":
                return gson.toJson(deliveries.stream()
                        .filter(d -> Objects.equals(d.get("DriverId"), q.get("DriverId")) && Objects.equals(d.get("ClientId"), q.get("ClientId")))
                        .collect(Collectors.toList()));
            case "StartDelivery":
                return move(q.get("DeliveryId"), "PENDING", "INTRANSIT", "StartDate");
            case "EndDelivery":
                return move(q.get("DeliveryId"), "INTRANSIT", "DELIVERED", "EndDate");
            case "CancelDelivery":
                return move(q.get("DeliveryId"), "PENDING", "CANCEL", null);
            case "AddDeliveryNew2": {
                Map<String, String> delivery = new LinkedHashMap<>(q);
                int id = 100;
                for (Map<String, String> d : deliveries) {
                    id = Math.max(id, Integer.parseInt(d.get("DeliveryId")));
                }
                delivery.put("DeliveryId", String.valueOf(id + 1));
                delivery.put("Status", "PENDING");
                delivery.put("CreatedOn", now());
                deliveries.add(delivery);
                return delivery.get("DeliveryId");
            }
            case "ResClientAdminGetFoodOrderDetail": {
                Map<String, String> delivery = find(deliveries, "DeliveryId", q.get("DeliveryId"));
                return delivery != null ? gson.toJson(delivery) : "Error:No delivery " + q.get("DeliveryId");
            }
            case "AddDriverLocation":
                if (find(drivers, "DriverId", q.get("DriverId")) == null) {
                    return "Error:No driver " + q.get("DriverId");
                }
                locations.add(q);
                return "Success";
            default:
                return "Error:Unknown endpoint " + endpoint;
        }
    }

    /** Moves a delivery from one status to the next, stamping dateKey with the time now. */
    private String move(String id, String from, String to, String dateKey) {
        Map<String, String> delivery = find(deliveries, "DeliveryId", id);
        if (delivery == null) {
            return "Error:No delivery " + id;
        }
        if (!from.equals(delivery.get("Status"))) {
            return "Error:Delivery " + id + " is " + delivery.get("Status") + ", not " + from;
        }
        delivery.put("Status", to);
        if (dateKey != null) {
            delivery.put(dateKey, now());
        }
        return "Success";
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        return rows.stream().filter(r -> Objects.equals(r.get(key), value)).findFirst().orElse(null);
    }

    private static String now() {
        return new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US).format(new Date());
    }
}
