/*
 * A stand-in for the Flickr API, which can't be reached from here: a server on this machine answering
 * DataManager's calls from a data file, with a solid image of its own colour for each photo and icon.
 */
package flickr;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class FlickrStub {
    private final JsonObject data;

    /** Serves dataFile on a free loopback port and points the app's settings at it. */
    public FlickrStub(String dataFile) throws IOException {
        data = new Gson().fromJson(new FileReader(dataFile), JsonObject.class);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("flickr.api.url", base + "/rest/");
        System.setProperty("flickr.static.url", base + "/farm%s/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = path.endsWith(".jpg") ? image(path) : answer(query).toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * The stub ignores api_key and format. The real Flickr REST API answers a missing or unknown
     * key with error 100 (invalid API key).
     */
    private JsonObject answer(Map<String, String> query) {
        String method = query.getOrDefault("method", "");
        JsonObject person = find("people", method.endsWith("Username") ? "username" : method.endsWith("Email") ? "email" : "nsid",
                query.getOrDefault("username", query.getOrDefault("find_email", query.get("user_id"))));
        JsonObject photo = find("photos", "id", query.get("photo_id"));
        JsonObject answer = new JsonObject();
        JsonObject photos = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement each : data.getAsJsonArray("photos")) {
            if (person != null && each.getAsJsonObject().get("owner").equals(person.get("nsid"))) {
                list.add(each);
            }
        }
        if (method.startsWith("flickr.people.") ? person == null : photo == null) {
            answer.addProperty("code", 1);
            answer.addProperty("message", method.startsWith("flickr.people.") ? "User not found" : "Photo not found");
        } else if (method.endsWith("photos.getInfo")) {
            answer.add("photo", photo);
        } else if (method.endsWith("getPublicPhotos")) {
            photos.add("photo", list);
            answer.add("photos", photos);
        } else {
            JsonObject count = new JsonObject();
            count.addProperty("_content", list.size());
            photos.add("count", count);
            person.add("photos", photos);
            // Here the finders return the whole stored person plus a photo count. Flickr's
            // people.findByUsername and findByEmail return only id, nsid and username.
            answer.add(method.endsWith("getInfo") ? "person" : "user", person);
        }
        answer.addProperty("stat", answer.has("code") ? "fail" : "ok");
        return answer;
    }

    /** .../buddyicons/{nsid}.jpg or .../{id}_{secret}_{size}.jpg; nothing for an unknown one. */
    private byte[] image(String path) throws IOException {
        String[] name = path.substring(path.lastIndexOf('/') + 1).split("[_.]");
        JsonObject found = path.contains("/buddyicons/") ? find("people", "nsid", name[0]) : find("photos", "id", name[0]);
        if (found == null) {
            return new byte[0];
        }
        // Every size letter gets the same 240-pixel square here. On Flickr, 'q' is 150 pixels
        // square and 'b' is 1024 on the long side.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(name[0].hashCode() * 40503));
        graphics.fillRect(0, 0, 240, 240);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            JsonElement found = item.getAsJsonObject().get(field);
            found = found.isJsonObject() ? found.getAsJsonObject().get("_content") : found;
            if (found.getAsString().equalsIgnoreCase(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
