/*
 * Stand-in for OneDrive through Microsoft Graph v1.0: the calls the app's OneDriveApi sends (the
 * drive with its owner and quota, the children of a folder path, an item, its content, upload into
 * a folder, create a folder, delete), on the files of one folder. An item's id is its path in hex
 * ("root" for the drive root). A request needs the token the sign-in stand-in handed out, sent in
 * the Authorization header.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the OneDrive routes of Microsoft Graph from files under one local folder: each handler
 * cuts the part after the drive prefix out of the request path, turns it into a file through
 * CloudServers, and describes files as Graph driveItems.
 */
class GraphApi {
    private final File root;
    private final String drive;

    private GraphApi(File root, String drive) {
        this.root = root;
        this.drive = drive;
    }

    static void install(StandInServer server, String base, File root) {
        root.mkdirs();
        String drive = base + "/me/drive";
        GraphApi api = new GraphApi(root, drive);
        server.route("GET", drive, call -> api.signedIn(call, api::drive));
        server.route("GET", drive + "/*", call -> api.signedIn(call, api::get));
        server.route("PUT", drive + "/*", call -> api.signedIn(call, api::put));
        server.route("POST", drive + "/*", call -> api.signedIn(call, api::createFolder));
        server.route("DELETE", drive + "/*", call -> api.signedIn(call, api::delete));
    }

    private StandInServer.Reply signedIn(StandInServer.Call call, StandInServer.Route route) throws Exception {
        String auth = call.header("authorization");
        // Any non-empty Authorization header passes, unlike Graph, which checks the token.
        if (auth == null || auth.trim().isEmpty()) {
            return error(401, "InvalidAuthenticationToken");
        }
        return route.handle(call);
    }

    private StandInServer.Reply drive(StandInServer.Call call) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("displayName", "Stand-in User");
        user.put("id", "stand-in");
        Map<String, Object> owner = new LinkedHashMap<>();
        owner.put("user", user);
        long used = CloudServers.used(root);
        Map<String, Object> quota = new LinkedHashMap<>();
        quota.put("deleted", 0);
        quota.put("remaining", CloudServers.TOTAL_SPACE - used);
        quota.put("state", "normal");
        quota.put("total", CloudServers.TOTAL_SPACE);
        quota.put("used", used);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", "stand-in-drive");
        result.put("driveType", "personal");
        result.put("owner", owner);
        result.put("quota", quota);
        return StandInServer.Reply.json(result);
    }

    /** root:/PATH:/children, items/ID, items/ID/content. */
    private StandInServer.Reply get(StandInServer.Call call) throws Exception {
        String rest = call.path.substring(drive.length() + 1);
        if (rest.startsWith("root:/") && rest.endsWith(":/children")) {
            File folder = CloudServers.resolve(root, rest.substring(6, rest.length() - 10));
            if (folder == null || !folder.isDirectory()) {
                return error(404, "itemNotFound");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                items.add(item(file));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("value", items);
            // All children come back in one reply with no next-page link, unlike Graph, which
            // pages long listings.
            return StandInServer.Reply.json(result);
        }
        if (rest.startsWith("items/")) {
            boolean content = rest.endsWith("/content");
            File file = CloudServers.file(root, rest.substring(6, content ? rest.length() - 8 : rest.length()));
            if (file == null || !file.exists()) {
                return error(404, "itemNotFound");
            }
            return content ? new StandInServer.Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()))
                    : StandInServer.Reply.json(item(file));
        }
        return error(400, "invalidRequest");
    }

    /** items/PARENT:/NAME:/content */
    private StandInServer.Reply put(StandInServer.Call call) throws Exception {
        String rest = call.path.substring(drive.length() + 1);
        int colon = rest.indexOf(":/");
        if (!rest.startsWith("items/") || colon < 0 || !rest.endsWith(":/content")) {
            return error(400, "invalidRequest");
        }
        File parent = CloudServers.file(root, rest.substring(6, colon));
        String name = rest.substring(colon + 2, rest.length() - 9);
        if (parent == null || !parent.isDirectory() || name.contains("/")) {
            return error(404, "itemNotFound");
        }
        File file = new File(parent, name);
        Files.write(file.toPath(), call.body);
        // This overwrites an existing file and still answers 201, unlike Graph, which answers 200
        // when it replaces a file and honours a conflict behaviour.
        return StandInServer.Reply.json(201, item(file));
    }

    /** root/children or items/PARENT/children, with {name, folder}: "replace" makes an existing one count. */
    private StandInServer.Reply createFolder(StandInServer.Call call) throws Exception {
        String rest = call.path.substring(drive.length() + 1);
        File parent = rest.equals("root/children") ? root
                : rest.startsWith("items/") && rest.endsWith("/children") ? CloudServers.file(root, rest.substring(6, rest.length() - 9)) : null;
        JsonObject body = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        String name = body.has("name") ? body.get("name").getAsString() : "";
        if (parent == null || !parent.isDirectory() || !body.has("folder") || name.isEmpty() || name.contains("/")) {
            return error(400, "invalidRequest");
        }
        File folder = new File(parent, name);
        // Any conflict behaviour in the body is ignored, and an existing folder gets 201 as if it
        // were new, unlike Graph, which honours that setting.
        folder.mkdirs();
        return StandInServer.Reply.json(201, item(folder));
    }

    private StandInServer.Reply delete(StandInServer.Call call) throws Exception {
        String rest = call.path.substring(drive.length() + 1);
        File file = rest.startsWith("items/") ? CloudServers.file(root, rest.substring(6)) : null;
        if (file == null || !file.exists() || file.equals(root)) {
            return error(404, "itemNotFound");
        }
        CloudServers.deleteAll(file);
        return new StandInServer.Reply(204, "application/json", new byte[0]);
    }

    private Map<String, Object> item(File file) throws Exception {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", CloudServers.id(root, file));
        item.put("name", file.getName());
        // Folders report size 0 here, while Graph gives a folder the total size of its contents.
        item.put("size", file.isDirectory() ? 0 : file.length());
        if (file.isDirectory()) {
            String[] children = file.list();
            Map<String, Object> folder = new LinkedHashMap<>();
            folder.put("childCount", children == null ? 0 : children.length);
            item.put("folder", folder);
        } else {
            Map<String, Object> kind = new LinkedHashMap<>();
            kind.put("mimeType", "application/octet-stream");
            item.put("file", kind);
        }
        Map<String, Object> parent = new LinkedHashMap<>();
        parent.put("id", CloudServers.id(root, file.getParentFile()));
        item.put("parentReference", parent);
        return item;
    }

    private static StandInServer.Reply error(int status, String code) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", code);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        return StandInServer.Reply.json(status, body);
    }
}
