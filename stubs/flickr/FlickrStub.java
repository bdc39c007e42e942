/*
 * A stand-in for the Flickr API, which can't be reached from here: a small server on this machine
 * for the start and the tests. It answers the REST methods that DataManager calls in Flickr's JSON
 * shape, computed from a data file, and serves a solid-colour image, one colour per photo or icon,
 * at each photo and buddy icon address.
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class FlickrStub {
    public static final String DEFAULT_DATA = "stubs/flickr/users.json";
    // A people method: the user's field that it looks up, and the parameter that gives the value.
    private static final Map<String, String[]> LOOKUPS = Map.of(
            "flickr.people.findByUsername", new String[] {"username", "username"},
            "flickr.people.findByEmail", new String[] {"email", "find_email"},
            "flickr.people.getInfo", new String[] {"nsid", "user_id"},
            "flickr.people.getPublicPhotos", new String[] {"nsid", "user_id"});
    private final JsonArray users;
    private final HttpServer server;

    /** Serves the users of dataFile on a free loopback port and points DataManager's settings at it. */
    public FlickrStub(String dataFile) throws IOException {
        users = new Gson().fromJson(new FileReader(dataFile, StandardCharsets.UTF_8), JsonObject.class).getAsJsonArray("users");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("flickr.api.url", base + "/rest/");
        System.setProperty("flickr.static.url", base + "/farm%s/");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8));
        }
        byte[] body = path.endsWith(".jpg") ? image(path)
                : answer(query.getOrDefault("method", ""), query).toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private JsonObject answer(String method, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", "ok");
        if (method.equals("flickr.photos.getInfo")) {
            JsonObject photo = findPhoto(query.get("photo_id"));
            if (photo == null) {
                return fail(1, "Photo not found");
            }
            JsonObject info = copy(photo, "id", "secret", "server", "farm", "views");
            wrap(info, photo, "title", "description", "comments");
            info.add("dates", copy(photo, "taken"));
            answer.add("photo", info);
            return answer;
        }
        String[] lookup = LOOKUPS.get(method);
        if (lookup == null) {
            return fail(112, "Method \"" + method + "\" not found");
        }
        JsonObject user = find(users, lookup[0], query.get(lookup[1]));
        if (user == null) {
            return fail(1, "User not found");
        }
        JsonArray list = new JsonArray();
        for (JsonElement photo : user.getAsJsonArray("photos")) {
            list.add(copy(photo.getAsJsonObject(), "id", "secret", "server", "farm", "title"));
        }
        JsonObject photos = new JsonObject();
        if (method.endsWith("getPublicPhotos")) {
            photos.add("photo", list);
            answer.add("photos", photos);
            return answer;
        }
        JsonObject person = copy(user, "nsid", "iconserver", "iconfarm");
        person.add("id", user.get("nsid"));
        wrap(person, user, "username", "realname", "location");
        photos.add("count", content(String.valueOf(list.size())));
        person.add("photos", photos);
        answer.add(method.endsWith("getInfo") ? "person" : "user", person);
        return answer;
    }

    /** .../buddyicons/{nsid}.jpg or .../{id}_{secret}_{size}.jpg, or null for an unknown one. */
    private byte[] image(String path) throws IOException {
        String[] name = path.substring(path.lastIndexOf('/') + 1).replace(".jpg", "").split("_");
        JsonObject found = path.contains("/buddyicons/") ? find(users, "nsid", name[0]) : findPhoto(name[0]);
        if (found == null || name.length > 1 && !name[1].equals(found.get("secret").getAsString())) {
            return null;
        }
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor(name[0].hashCode() * 47 % 360 / 360f, 0.6f, 0.85f));
        graphics.fillRect(0, 0, 240, 240);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    private JsonObject findPhoto(String id) {
        JsonObject photo = null;
        for (JsonElement user : users) {
            photo = photo != null ? photo : find(user.getAsJsonObject().getAsJsonArray("photos"), "id", id);
        }
        return photo;
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            JsonElement found = item.getAsJsonObject().get(field);
            if (found != null && found.getAsString().equalsIgnoreCase(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject copy(JsonObject from, String... names) {
        JsonObject to = new JsonObject();
        for (String name : names) {
            to.add(name, from.get(name));
        }
        return to;
    }

    /** Flickr's {"_content": "..."} for each field that the data gives; it leaves out the others. */
    private static void wrap(JsonObject to, JsonObject from, String... names) {
        for (String name : names) {
            if (from.has(name)) {
                to.add(name, content(from.get(name).getAsString()));
            }
        }
    }

    private static JsonObject content(String text) {
        JsonObject content = new JsonObject();
        content.addProperty("_content", text);
        return content;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", "fail");
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
