/*
 * Stand-in for the Dropbox API v2 (api and content hosts on one server): the calls the Dropbox SDK
 * sends for what the app uses (account, space usage, list a folder, upload, download, delete), on
 * the files of one folder. A request needs a bearer token (any one the sign-in stand-in handed out).
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Answers the Dropbox API v2 calls from files under one local folder: each handler takes the JSON
 * path argument (from the body, or from the Dropbox-API-Arg header for upload and download),
 * resolves it against that folder and builds Dropbox-shaped metadata from the file.
 */
class DropboxApi {
    private final File root;

    private DropboxApi(File root) {
        this.root = root;
    }

    static void install(StandInServer server, File root) {
        root.mkdirs();
        DropboxApi api = new DropboxApi(root);
        server.route("POST", "/2/users/get_current_account", call -> api.signedIn(call, api::account));
        server.route("POST", "/2/users/get_space_usage", call -> api.signedIn(call, api::spaceUsage));
        server.route("POST", "/2/files/list_folder", call -> api.signedIn(call, api::listFolder));
        server.route("POST", "/2/files/upload", call -> api.signedIn(call, api::upload));
        server.route("POST", "/2/files/download", call -> api.signedIn(call, api::download));
        server.route("POST", "/2/files/delete", call -> api.signedIn(call, c -> api.delete(c, false)));
        server.route("POST", "/2/files/delete_v2", call -> api.signedIn(call, c -> api.delete(c, true)));
    }

    private StandInServer.Reply signedIn(StandInServer.Call call, StandInServer.Route route) throws Exception {
        String auth = call.header("authorization");
        // Any non-empty bearer token passes, unlike Dropbox, which rejects a token it did not
        // issue or that was revoked.
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            return error(401, "invalid_access_token");
        }
        return route.handle(call);
    }

    private StandInServer.Reply account(StandInServer.Call call) {
        Map<String, Object> name = new LinkedHashMap<>();
        name.put("given_name", "Stand-in");
        name.put("surname", "User");
        name.put("familiar_name", "Stand-in");
        name.put("display_name", "Stand-in User");
        name.put("abbreviated_name", "SU");
        Map<String, Object> rootInfo = new LinkedHashMap<>();
        rootInfo.put(".tag", "user");
        rootInfo.put("root_namespace_id", "1");
        rootInfo.put("home_namespace_id", "1");
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("account_id", "dbid:AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
        account.put("name", name);
        account.put("email", "stand-in@example.org");
        account.put("email_verified", true);
        account.put("disabled", false);
        account.put("locale", "en");
        account.put("referral_link", "https://example.org/referral");
        account.put("is_paired", false);
        account.put("account_type", tag("basic"));
        account.put("root_info", rootInfo);
        return StandInServer.Reply.json(account);
    }

    private StandInServer.Reply spaceUsage(StandInServer.Call call) {
        Map<String, Object> allocation = tag("individual");
        allocation.put("allocated", CloudServers.TOTAL_SPACE);
        Map<String, Object> usage = new LinkedHashMap<>();
        usage.put("used", CloudServers.used(root));
        usage.put("allocation", allocation);
        return StandInServer.Reply.json(usage);
    }

    private StandInServer.Reply listFolder(StandInServer.Call call) throws Exception {
        File folder = CloudServers.resolve(root, arg(call, new String(call.body, StandardCharsets.UTF_8)));
        if (folder == null || !folder.isDirectory()) {
            return pathError("not_found");
        }
        List<Map<String, Object>> entries = new ArrayList<>();
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            entries.add(metadata(file, true));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("entries", entries);
        // Every entry comes in one page with has_more false and a fixed cursor, and any recursive
        // argument is ignored, unlike Dropbox, which pages large folders and can list recursively.
        result.put("cursor", "stand-in");
        result.put("has_more", false);
        return StandInServer.Reply.json(result);
    }

    private StandInServer.Reply upload(StandInServer.Call call) throws Exception {
        File file = CloudServers.resolve(root, arg(call, call.header("dropbox-api-arg")));
        if (file == null || file.isDirectory()) {
            return pathError("conflict");
        }
        file.getParentFile().mkdirs();
        // This overwrites an existing file whatever the mode argument says, unlike Dropbox, whose
        // default add mode reports a conflict instead.
        Files.write(file.toPath(), call.body);
        return StandInServer.Reply.json(metadata(file, false));
    }

    private StandInServer.Reply download(StandInServer.Call call) throws Exception {
        File file = CloudServers.resolve(root, arg(call, call.header("dropbox-api-arg")));
        if (file == null || !file.isFile()) {
            return pathError("not_found");
        }
        // Non-ASCII characters travel escaped in the header, as the API sends them.
        String result = StandInServer.GSON.toJson(metadata(file, false));
        StringBuilder ascii = new StringBuilder();
        for (char c : result.toCharArray()) {
            ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return new StandInServer.Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()))
                .header("Dropbox-API-Result", ascii.toString());
    }

    private StandInServer.Reply delete(StandInServer.Call call, boolean v2) throws Exception {
        File file = CloudServers.resolve(root, arg(call, new String(call.body, StandardCharsets.UTF_8)));
        if (file == null || !file.exists() || file.equals(root)) {
            return pathError("not_found");
        }
        Map<String, Object> metadata = metadata(file, true);
        CloudServers.deleteAll(file);
        if (v2) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("metadata", metadata);
            return StandInServer.Reply.json(result);
        }
        return StandInServer.Reply.json(metadata);
    }

    private static String arg(StandInServer.Call call, String json) {
        JsonObject arg = JsonParser.parseString(json == null || json.isEmpty() ? "{}" : json).getAsJsonObject();
        return arg.has("path") ? arg.get("path").getAsString() : "";
    }

    private Map<String, Object> metadata(File file, boolean tagged) throws Exception {
        String path = CloudServers.relative(root, file);
        Map<String, Object> metadata = new LinkedHashMap<>();
        if (tagged || file.isDirectory()) {
            metadata.put(".tag", file.isDirectory() ? "folder" : "file");
        }
        metadata.put("name", file.getName());
        metadata.put("id", "id:" + CloudServers.hex(path));
        if (file.isFile()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String modified = format.format(file.lastModified());
            metadata.put("client_modified", modified);
            metadata.put("server_modified", modified);
            // The rev here comes from the file's modified time, and client_modified ignores what
            // the uploader sent, unlike Dropbox, which assigns revisions itself and keeps the
            // client time given with the upload.
            metadata.put("rev", String.format("%016x", file.lastModified()));
            metadata.put("size", file.length());
        }
        metadata.put("path_lower", path.toLowerCase(Locale.ROOT));
        metadata.put("path_display", path);
        return metadata;
    }

    private static Map<String, Object> tag(String tag) {
        Map<String, Object> value = new LinkedHashMap<>();
        value.put(".tag", tag);
        return value;
    }

    private static StandInServer.Reply pathError(String reason) {
        Map<String, Object> error = tag("path");
        error.put("path", tag(reason));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error_summary", "path/" + reason + "/");
        body.put("error", error);
        return StandInServer.Reply.json(409, body);
    }

    private static StandInServer.Reply error(int status, String tag) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error_summary", tag + "/");
        body.put("error", tag(tag));
        return StandInServer.Reply.json(status, body);
    }
}
