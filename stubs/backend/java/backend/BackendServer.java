/*
 * Backend stand-in, for running and testing the app here: a working replacement of the app's PHP
 * backend (ApiClient.BASE_URL, the endpoints in api/Post) and of Instagram's tag feed (read by Insta
 * and InstagramPhotos through HttpHandler), neither of which can be reached here. Plain JDK
 * HttpServer + Gson on 127.0.0.1. Its data is loaded from stubs/backend/seed.json (system property
 * backend.seed overrides the path); users, comments, uploads and profile pictures added while it
 * runs are kept in memory, and every answer is computed from the request and that state.
 * URL layout: url()+"api/NAME.php" (POST {"body": {...}}), url()+"instagram/explore/tags/TAG/?__a=1
 * [&maxId=CURSOR]", url()+"images/NAME" (placeholder files in stubs/backend/images/),
 * url()+"uploads/NAME" (uploaded pictures). Point the app at it with the system properties
 * badhaaiho.base_url=url()+"api/" and badhaaiho.instagram_url=url()+"instagram".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BackendServer implements HttpHandler {
    private final File seed = new File(System.getProperty("backend.seed", "stubs/backend/seed.json"));
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final HttpServer server;
    private JsonObject data;
    /** Seconds. Media stamped later are always after every timestamp the gallery answered before. */
    private long clock;

    private BackendServer(int port) throws IOException {
        reset();
        // The server is bound to the loopback address only, so, unlike the hosted backend and
        // Instagram, it answers only on this machine and only over plain HTTP.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in running at " + s.url());
        System.out.println("App settings: -Dbadhaaiho.base_url=" + s.url() + "api/ -Dbadhaaiho.instagram_url=" + s.url() + "instagram");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the seed: drops the users, comments, uploads and profile pictures added since. */
    public synchronized void reset() {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(seed), "UTF-8")) {
            data = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        uploads.clear();
    }

    /** The live state; every answer reads it, so a test may edit it. */
    public JsonObject data() {
        return data;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out;
        int code = 200;
        try {
            if (path.startsWith("/api/")) {
                // getPath() is decoded, so the set-comments path " badhaai_ho_set_comments.php" matches either way.
                JsonElement req = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), "UTF-8"));
                out = api(path.substring(5).trim(), req.getAsJsonObject().getAsJsonObject("body")).toString().getBytes("UTF-8");
            } else if (path.startsWith("/instagram/explore/tags/")) {
                out = instagram(path.split("/")[4], ex.getRequestURI().getQuery()).toString().getBytes("UTF-8");
            } else {
                out = path.startsWith("/images/") ? Files.readAllBytes(new File(seed.getAbsoluteFile().getParentFile(), path).toPath())
                        : uploads.get(path.substring(1));
                if (out == null) throw new NoSuchFileException(path);
                type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
                if (type == null) type = "application/octet-stream";
            }
        } catch (NoSuchFileException e) {
            code = 404;
            out = ("Not found: " + path).getBytes("UTF-8");
        } catch (RuntimeException e) {
            code = 500;
            out = e.toString().getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonObject api(String name, JsonObject b) throws NoSuchFileException {
        JsonObject w = find(arr(data, "weddings"), "wedding_id", str(b, "wedding_id")), res;
        if (name.equals("badhaai_ho_login.php")) {
            w = find(arr(data, "weddings"), "wedding_code", str(b, "wedding_code"));
            if (w == null) return error("Invalid wedding code. Please check the code and try again.");
            JsonObject u = obj("user_id", nextId(arr(data, "users"), "user_id"), "name", str(b, "name"),
                    "wedding_id", str(w, "wedding_id"), "profile_pic", "");
            arr(data, "users").add(u);
            res = ok(obj("user_id", str(u, "user_id"), "wedding_id", str(w, "wedding_id"),
                    "pre_wedding_video_or_image", abs(str(w, "pre_wedding_video_or_image")), "type_of_media", str(w, "type_of_media"),
                    "splash_screen_image", abs(str(w, "splash_screen_image"))));
            res.add("event_list", eventList(w));
            res.addProperty("server_time", format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            return res;
        }
        if (name.equals("badhaai_ho_version_check.php")) {
            if (Double.parseDouble(str(b, "app_version")) < Double.parseDouble(str(data, "min_app_version")))
                return error(str(data, "update_message"));
            // Keeps the device's push token on the user the check names.
            JsonObject u = find(arr(data, "users"), "user_id", str(b, "user_id"));
            if (u != null) u.addProperty("device_token", str(b, "firebase_id_or_device_token"));
            res = w == null ? ok() : ok(obj("splash_screen_image", abs(str(w, "splash_screen_image")), "expiry_date", str(w, "expiry_date")));
            res.add("event_list", w == null ? new JsonArray() : eventList(w));
            res.addProperty("server_time", format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            return res;
        }
        if (name.equals("badhaai_ho_get_comments.php") || name.equals("badhaai_ho_set_comments.php")) {
            JsonObject m = find(arr(data, "media"), "media_id", str(b, "media_id"));
            if (m == null || gone(m)) return error("This photo is no longer available.");
            if (name.startsWith("badhaai_ho_set")) {
                JsonObject u = find(arr(data, "users"), "user_id", str(b, "user_id"));
                if (u == null) return error("Unknown user. Please log in again.");
                if (str(b, "comment").trim().isEmpty()) return error("Please enter a comment.");
                long now = System.currentTimeMillis();
                arr(data, "comments").add(obj("media_id", str(m, "media_id"), "user_id", str(u, "user_id"), "comment", str(b, "comment"),
                        "comment_date", format(now, "dd MMM yyyy"), "comment_time", format(now, "hh:mm a")));
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(data, "comments")) {
                JsonObject c = e.getAsJsonObject(), u = find(arr(data, "users"), "user_id", str(c, "user_id"));
                if (str(c, "media_id").equals(str(m, "media_id")))
                    list.add(obj("commented_by", str(u, "name"), "comment", str(c, "comment"), "profile_pic", abs(str(u, "profile_pic")),
                            "comment_date", str(c, "comment_date"), "comment_time", str(c, "comment_time")));
            }
            return ok(list);
        }
        if (name.equals("badhaai_ho_edit_profile.php")) {
            JsonObject u = find(arr(data, "users"), "user_id", str(b, "user_id"));
            if (u == null) return error("Unknown user. Please log in again.");
            String file = "uploads/profile_" + str(u, "user_id") + "_" + (uploads.size() + 1) + ".jpg";
            uploads.put(file, Base64.getMimeDecoder().decode(str(b, "base64image")));
            u.addProperty("profile_pic", file);
            return ok(new JsonPrimitive(abs(file)));
        }
        // The rest answer from the wedding of wedding_id.
        if (w == null) return error("Wedding not found.");
        if (name.equals("badhaai_ho_events_list.php")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(w, "events"))
                list.add(pick(e.getAsJsonObject(), "event_name", "event_date", "event_logo", "event_time", "event_address",
                        "event_address_latitude", "event_address_longitude"));
            return ok(list);
        }
        if (name.equals("badhaai_ho_wedding_details.php")) {
            // A wedding without details (no bride_name yet) answers with no response_array.
            if (!w.has("bride_name")) return obj("errFlag", "0");
            return ok(pick(w, "bride_name", "bride_image", "bride_address", "groom_name", "groom_image", "groom_address", "wedding_date",
                    "wedding_venue_address", "wedding_venue_address_latitude", "wedding_venue_address_longitude"));
        }
        if (name.equals("badhaai_ho_contact_list.php")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(w, "contacts"))
                list.add(pick(e.getAsJsonObject(), "contact_person", "contact_person_photo", "phone_no", "contact_type"));
            return ok(list);
        }
        if (name.equals("badhaai_ho_instagram_tags.php")) return ok(pick(w, "instagram_tags"));
        if (name.equals("badhaai_ho_login_screen_diplink.php")) return ok(pick(w, "bride_name", "groom_name", "logo"));
        if (name.equals("badhaai_ho_upload_image.php")) {
            JsonObject ev = find(arr(w, "events"), "event_id", str(b, "event_id"));
            if (ev == null) return error("Please choose an event for the photo.");
            if (str(b, "base64image").isEmpty()) return error("Please provide an image.");
            String id = nextId(arr(data, "media"), "media_id"), file = "uploads/photo_" + id + ".jpg";
            uploads.put(file, Base64.getMimeDecoder().decode(str(b, "base64image")));
            // No added_on yet: the next gallery call stamps it.
            arr(data, "media").add(obj("media_id", id, "wedding_id", str(w, "wedding_id"), "event_id", str(ev, "event_id"),
                    "caption", str(b, "caption"), "wedding_media_type", "image", "gallary_media", file, "user_id", str(b, "user_id")));
            res = ok();
            res.addProperty("Success_message", "Photo uploaded.");
            return res;
        }
        if (name.equals("badhaai_ho_gallary.php")) {
            // Media added, or marked "deleted": true, without a time get one now, later than any answered before.
            String stamp = null;
            for (JsonElement e : arr(data, "media")) {
                for (String k : new String[]{"added_on", "deleted_on"}) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.has(k) || k.equals("deleted_on") && !gone(m)) continue;
                    if (stamp == null) {
                        clock = Math.max(System.currentTimeMillis() / 1000, clock + 1);
                        stamp = format(clock * 1000, "yyyy-MM-dd HH:mm:ss");
                    }
                    m.addProperty(k, stamp);
                }
            }
            clock = Math.max(System.currentTimeMillis() / 1000, clock);
            String since = str(b, "last_updated_datetime_timestamp");
            JsonArray added = new JsonArray(), deleted = new JsonArray();
            for (JsonElement e : arr(data, "media")) {
                JsonObject m = e.getAsJsonObject();
                if (!str(m, "wedding_id").equals(str(w, "wedding_id"))) continue;
                if (gone(m) && str(m, "deleted_on").compareTo(since) > 0) deleted.add(str(m, "media_id"));
                if (!gone(m) && str(m, "added_on").compareTo(since) > 0) {
                    JsonObject item = pick(m, "media_id", "event_id", "caption", "wedding_media_type", "gallary_media");
                    item.addProperty("event_name", str(find(arr(w, "events"), "event_id", str(m, "event_id")), "event_name"));
                    added.add(item);
                }
            }
            JsonObject lists = new JsonObject();
            lists.add("gallary_media_list", added);
            lists.add("deleted_gallary_media_list", deleted);
            res = ok(lists);
            res.addProperty("last_updated_datetime_timestamp", format(clock * 1000, "yyyy-MM-dd HH:mm:ss"));
            return res;
        }
        throw new NoSuchFileException(name);
    }

    /** One page of the tag's posts; the cursor is the index of the next page's first post. */
    private JsonObject instagram(String tag, String query) {
        JsonArray posts = data.getAsJsonObject("instagram").has(tag) ? arr(data.getAsJsonObject("instagram"), tag) : new JsonArray();
        int from = 0, size = data.get("instagram_page_size").getAsInt();
        for (String p : (query == null ? "" : query).split("&"))
            if (p.startsWith("maxId=")) from = Integer.parseInt(p.substring(6));
        JsonArray nodes = new JsonArray();
        for (int i = from; i < Math.min(from + size, posts.size()); i++)
            nodes.add(pick(posts.get(i).getAsJsonObject(), "id", "thumbnail_src", "display_src", "caption", "date"));
        JsonObject page = new JsonObject(), media = new JsonObject(), tagObj = new JsonObject(), res = new JsonObject();
        // Instagram's own feed hands out opaque cursor strings, but here the cursor is the decimal
        // index of the next page's first post, which the maxId loop above reads back with
        // Integer.parseInt. A null end_cursor marks the last page: with a page size of 12 and 30
        // posts, maxId 24 gives posts 24 to 29 and a null cursor.
        page.add("end_cursor", from + size < posts.size() ? new JsonPrimitive(String.valueOf(from + size)) : JsonNull.INSTANCE);
        media.add("nodes", nodes);
        media.add("page_info", page);
        tagObj.add("media", media);
        res.add("tag", tagObj);
        return res;
    }

    private JsonArray eventList(JsonObject w) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(w, "events")) list.add(pick(e.getAsJsonObject(), "event_id", "event_name"));
        return list;
    }

    private static JsonObject ok(JsonElement... items) {
        JsonObject res = obj("errFlag", "0");
        res.add("errors", new JsonArray());
        JsonArray list = new JsonArray();
        for (JsonElement item : items) {
            if (item.isJsonArray()) list.addAll(item.getAsJsonArray());
            else list.add(item);
        }
        res.add("response_array", list);
        return res;
    }

    private static JsonObject error(String reason) {
        JsonObject res = obj("errFlag", "1");
        JsonArray errors = new JsonArray();
        errors.add(reason);
        res.add("errors", errors);
        res.add("response_array", new JsonArray());
        return res;
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** A copy of the given keys, with the stand-in's relative image paths made absolute. */
    private JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement v = src.get(k);
            o.add(k, v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? new JsonPrimitive(abs(v.getAsString())) : v);
        }
        return o;
    }

    private String abs(String s) {
        return s.startsWith("images/") || s.startsWith("uploads/") ? url() + s : s;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (str(e.getAsJsonObject(), key).equals(value) && !value.isEmpty()) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.getAsJsonArray(key);
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static boolean gone(JsonObject m) {
        return m.has("deleted") && m.get("deleted").getAsBoolean();
    }

    private static String nextId(JsonArray list, String key) {
        int max = 0;
        for (JsonElement e : list) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }
}
