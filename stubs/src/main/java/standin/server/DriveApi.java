/*
 * Stand-in for the Google Drive API v3: the calls the Drive client library sends for what the app
 * uses (about: user and storage quota; files: list with the query terms the app writes, get,
 * get media, create a folder, resumable upload, delete), on the files of one folder. A file's id is
 * its path in hex; the app properties set at upload are kept in memory. A request needs a bearer
 * token (any one the sign-in stand-in handed out).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike Google Drive, a name maps straight to a path, so uploading a name that already exists in
 * its folder overwrites that file, where Drive would keep both under distinct ids; and each reply
 * carries the full metadata whatever the fields parameter asks for, which Drive uses to trim its
 * answers.
 */
class DriveApi {
    private static final String FOLDER = "application/vnd.google-apps.folder";

    private final File root;
    private final String base;
    private final Map<String, Map<String, String>> appProperties = new ConcurrentHashMap<>();
    /** Resumable uploads in progress: upload id to the file's metadata and the bytes so far. */
    private final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();
    private final Map<String, ByteArrayOutputStream> uploaded = new ConcurrentHashMap<>();
    private String serverUrl;

    private DriveApi(File root, String base) {
        this.root = root;
        this.base = base;
    }

    static void install(StandInServer server, String base, File root) {
        root.mkdirs();
        DriveApi api = new DriveApi(root, base);
        api.serverUrl = server.getBaseUrl();
        server.route("GET", base + "/drive/v3/about", call -> api.signedIn(call, api::about));
        server.route("GET", base + "/drive/v3/files", call -> api.signedIn(call, api::list));
        server.route("POST", base + "/drive/v3/files", call -> api.signedIn(call, api::createFolder));
        server.route("GET", base + "/drive/v3/files/*", call -> api.signedIn(call, api::get));
        server.route("DELETE", base + "/drive/v3/files/*", call -> api.signedIn(call, api::delete));
        // The client library starts a media upload at the host's "/upload/..." (an absolute path
        // that drops the root URL's path); the upload's Location below carries base.
        server.route("POST", "/upload/drive/v3/files", call -> api.signedIn(call, api::startUpload));
        server.route("PUT", base + "/upload/drive/v3/files", call -> api.signedIn(call, api::upload));
    }

    /**
     * Any non-empty bearer token passes here; Google Drive checks the token and answers 401 for
     * one it does not accept.
     */
    private StandInServer.Reply signedIn(StandInServer.Call call, StandInServer.Route route) throws Exception {
        String auth = call.header("authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            return error(401, "Invalid Credentials");
        }
        return route.handle(call);
    }

    /**
     * Drive requires a fields parameter on this call; this stub ignores it and answers a fixed
     * user and the folder's usage.
     */
    private StandInServer.Reply about(StandInServer.Call call) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("kind", "drive#user");
        user.put("displayName", "Stand-in User");
        user.put("emailAddress", "stand-in@example.org");
        Map<String, Object> quota = new LinkedHashMap<>();
        quota.put("limit", String.valueOf(CloudServers.TOTAL_SPACE));
        quota.put("usage", String.valueOf(CloudServers.used(root)));
        Map<String, Object> about = new LinkedHashMap<>();
        about.put("user", user);
        about.put("storageQuota", quota);
        return StandInServer.Reply.json(about);
    }

    /**
     * All matches come back in one reply with no nextPageToken, and pageSize and pageToken are
     * ignored, while Drive pages its results.
     */
    private StandInServer.Reply list(StandInServer.Call call) throws Exception {
        List<String> terms = splitTerms(call.param("q") == null ? "" : call.param("q"));
        List<Map<String, Object>> files = new ArrayList<>();
        collect(root, terms, files);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("files", files);
        return StandInServer.Reply.json(result);
    }

    private void collect(File folder, List<String> terms, List<Map<String, Object>> out) throws Exception {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (matches(file, terms)) {
                out.add(metadata(file));
            }
            if (file.isDirectory()) {
                collect(file, terms, out);
            }
        }
    }

    /** The query terms the app writes, joined by "and": name =, name contains, trashed, in parents, appProperties has. */
    private boolean matches(File file, List<String> terms) throws Exception {
        String id = CloudServers.id(root, file);
        for (String term : terms) {
            if (term.startsWith("name contains ")) {
                if (!file.getName().contains(literal(term.substring(14)))) return false;
            } else if (term.startsWith("name = ")) {
                if (!file.getName().equals(literal(term.substring(7)))) return false;
            } else if (term.endsWith(" in parents")) {
                String parent = literal(term.substring(0, term.length() - 11));
                if (!parent.equals(CloudServers.id(root, file.getParentFile()))) return false;
            } else if (term.startsWith("appProperties has")) {
                String inner = term.substring(term.indexOf('{') + 1, term.lastIndexOf('}'));
                Map<String, String> wanted = new LinkedHashMap<>();
                for (String part : splitTerms(inner)) {
                    String[] pair = part.split("=", 2);
                    wanted.put(pair[0].trim(), literal(pair[1]));
                }
                Map<String, String> properties = appProperties.get(id);
                if (properties == null || !wanted.get("value").equals(properties.get(wanted.get("key")))) return false;
            }
            // "trashed = false": nothing here is ever trashed.
        }
        return true;
    }

    /** Splits at " and " outside quotes and braces. */
    private static List<String> splitTerms(String query) {
        List<String> terms = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '{') {
                depth++;
            } else if (!quoted && c == '}') {
                depth--;
            } else if (!quoted && depth == 0 && query.startsWith(" and ", i)) {
                terms.add(query.substring(start, i).trim());
                start = i + 5;
                i += 4;
            }
        }
        terms.add(query.substring(start).trim());
        return terms;
    }

    /** 'text' with \' and \\ escapes to text. */
    private static String literal(String quoted) {
        String text = quoted.trim();
        text = text.substring(1, text.length() - 1);
        return text.replace("\\'", "'").replace("\\\\", "\\");
    }

    private StandInServer.Reply get(StandInServer.Call call) throws Exception {
        File file = CloudServers.file(root, call.path.substring(call.path.lastIndexOf('/') + 1));
        if (file == null || !file.exists()) {
            return error(404, "File not found");
        }
        if ("media".equals(call.param("alt"))) {
            return new StandInServer.Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
        return StandInServer.Reply.json(metadata(file));
    }

    private StandInServer.Reply delete(StandInServer.Call call) throws Exception {
        File file = CloudServers.file(root, call.path.substring(call.path.lastIndexOf('/') + 1));
        if (file == null || !file.exists() || file.equals(root)) {
            return error(404, "File not found");
        }
        appProperties.remove(CloudServers.id(root, file));
        CloudServers.deleteAll(file);
        return new StandInServer.Reply(204, "application/json", new byte[0]);
    }

    /**
     * Drive also creates a file from metadata alone with no content; this stub accepts only
     * folders.
     */
    private StandInServer.Reply createFolder(StandInServer.Call call) throws Exception {
        JsonObject metadata = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        File file = child(metadata);
        if (file == null || !FOLDER.equals(string(metadata, "mimeType"))) {
            return error(400, "Only folders are created without content");
        }
        file.mkdirs();
        return StandInServer.Reply.json(metadata(file));
    }

    private StandInServer.Reply startUpload(StandInServer.Call call) {
        // Drive also takes uploadType=media and multipart; this stub refuses both with 400.
        if (!"resumable".equals(call.param("uploadType"))) {
            return error(400, "Only resumable uploads");
        }
        String uploadId = UUID.randomUUID().toString();
        uploads.put(uploadId, JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject());
        uploaded.put(uploadId, new ByteArrayOutputStream());
        return new StandInServer.Reply(200, "application/json", new byte[0])
                .header("Location", serverUrl + base + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
    }

    private StandInServer.Reply upload(StandInServer.Call call) throws Exception {
        String uploadId = call.param("upload_id");
        JsonObject metadata = uploadId == null ? null : uploads.get(uploadId);
        if (metadata == null) {
            return error(404, "No such upload");
        }
        ByteArrayOutputStream bytes = uploaded.get(uploadId);
        bytes.write(call.body);
        // Content-Range: bytes FIRST-LAST/TOTAL; a chunk short of TOTAL asks for the next.
        String range = call.header("content-range");
        if (range != null && range.contains("/") && !range.endsWith("/*")) {
            long total = Long.parseLong(range.substring(range.indexOf('/') + 1));
            if (bytes.size() < total) {
                return new StandInServer.Reply(308, "text/plain", new byte[0]).header("Range", "bytes=0-" + (bytes.size() - 1));
            }
        }
        uploads.remove(uploadId);
        uploaded.remove(uploadId);
        File file = child(metadata);
        if (file == null) {
            return error(400, "Bad parent");
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes.toByteArray());
        if (metadata.has("appProperties")) {
            Map<String, String> properties = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : metadata.getAsJsonObject("appProperties").entrySet()) {
                properties.put(entry.getKey(), entry.getValue().getAsString());
            }
            appProperties.put(CloudServers.id(root, file), properties);
        }
        return StandInServer.Reply.json(metadata(file));
    }

    /** The file a new item's metadata names: its name under its first parent (else the root). */
    private File child(JsonObject metadata) throws Exception {
        File parent = root;
        JsonArray parents = metadata.has("parents") ? metadata.getAsJsonArray("parents") : null;
        if (parents != null && parents.size() > 0) {
            parent = CloudServers.file(root, parents.get(0).getAsString());
        }
        String name = string(metadata, "name");
        if (parent == null || !parent.isDirectory() || name == null || name.contains("/")) {
            return null;
        }
        return CloudServers.resolve(root, CloudServers.relative(root, parent) + "/" + name);
    }

    private Map<String, Object> metadata(File file) throws Exception {
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("kind", "drive#file");
        metadata.put("id", CloudServers.id(root, file));
        metadata.put("name", file.getName());
        metadata.put("mimeType", file.isDirectory() ? FOLDER : "application/octet-stream");
        List<String> parents = new ArrayList<>();
        parents.add(CloudServers.id(root, file.getParentFile()));
        metadata.put("parents", parents);
        if (file.isFile()) {
            metadata.put("size", String.valueOf(file.length()));
        }
        Map<String, String> properties = appProperties.get(CloudServers.id(root, file));
        if (properties != null) {
            metadata.put("appProperties", properties);
        }
        return metadata;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static StandInServer.Reply error(int status, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", status);
        error.put("message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        return StandInServer.Reply.json(status, body);
    }
}
