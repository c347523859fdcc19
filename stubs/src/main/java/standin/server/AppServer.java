/*
 * Stand-in for the app's own server (the calls user.UserManager sends): accounts, sessions, mailed
 * codes and reminders, kept in memory; the push registration id is taken and not kept. Every answer
 * is ResponseData JSON {code, msg, data}; code 200 is done, 401 asks for a new login. No mail goes
 * out: the last code "mailed" to an address is kept and answered at LAST_CODE_PATH. It never grants
 * VIP: the VIP record is always empty, orders stay unpaid and every activation code is refused.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

class AppServer {
    static final String LAST_CODE_PATH = "/stand-in/last-mailed-code";

    static class Account {
        long id;
        String email;
        String password;
        String inviteCode;
        boolean verified;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> mailedCodes = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> remainders = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Random random = new Random();

    static void install(StandInServer server, String base) {
        AppServer app = new AppServer();
        server.route("POST", base + "/user/signUp", app::signUp);
        server.route("POST", base + "/user/login", app::login);
        server.route("GET", base + "/user/info", call -> app.withAccount(call, account -> ok(app.userJson(account, null))));
        server.route("POST", base + "/user/refreshSession", app::refreshSession);
        server.route("POST", base + "/user/sendEmailCode", call -> app.withAccount(call, account -> {
            app.mail(account.email);
            return ok(true);
        }));
        server.route("GET", base + "/user/verifyEmail", app::verifyEmail);
        server.route("POST", base + "/user/sendVerifyCode", app::sendVerifyCode);
        server.route("POST", base + "/user/resetPassword", app::resetPassword);
        server.route("POST", base + "/user/logout", call -> {
            String token = call.header("token");
            if (token != null) {
                app.sessions.remove(token);
            }
            return ok(true);
        });
        server.route("POST", base + "/user/delete", call -> app.withAccount(call, account -> {
            app.accounts.remove(account.email);
            app.sessions.values().removeIf(a -> a == account);
            app.remainders.remove(account.id);
            return ok(true);
        }));
        server.route("POST", base + "/push/registrationId", call -> app.withAccount(call, account -> ok(true)));
        server.route("GET", base + "/remainder/list", call -> app.withAccount(call, account -> {
            List<Map<String, Object>> list = new ArrayList<>(app.remainders.getOrDefault(account.id, new ArrayList<>()));
            String deviceId = call.param("deviceId");
            list.removeIf(r -> deviceId != null && !deviceId.equals(r.get("deviceId")));
            return ok(list);
        }));
        server.route("POST", base + "/remainder/save", app::saveRemainder);
        server.route("POST", base + "/remainder/delete", call -> app.withAccount(call, account -> {
            String id = call.param("id");
            app.remainders.getOrDefault(account.id, new ArrayList<>()).removeIf(r -> String.valueOf(r.get("id")).equals(id));
            return ok(true);
        }));
        server.route("GET", base + "/vip/types", call -> ok(vipTypes()));
        server.route("GET", base + "/vip/info", call -> app.withAccount(call, account -> ok(null)));
        server.route("POST", base + "/vip/payCode", call -> app.withAccount(call, account -> {
            String outTradeNo = "SI" + app.ids.incrementAndGet();
            Map<String, Object> payCode = new LinkedHashMap<>();
            payCode.put("payCode", "stand-in-pay:" + outTradeNo);
            payCode.put("outTradeNo", outTradeNo);
            return ok(payCode);
        }));
        server.route("POST", base + "/vip/verifyOrder", call -> app.withAccount(call,
                account -> answer(200, "The order is not paid", false)));
        server.route("POST", base + "/vip/activate", call -> app.withAccount(call,
                account -> answer(200, "Invalid activation code", false)));
        server.route("GET", LAST_CODE_PATH, call -> StandInServer.Reply.text(200,
                app.mailedCodes.getOrDefault(String.valueOf(call.param("email")), "")));
    }

    interface AccountRoute {
        StandInServer.Reply handle(Account account) throws Exception;
    }

    private StandInServer.Reply withAccount(StandInServer.Call call, AccountRoute route) throws Exception {
        String token = call.header("token");
        Account account = token != null ? sessions.get(token) : null;
        if (account == null) {
            return answer(401, "Please log in again", null);
        }
        return route.handle(account);
    }

    static StandInServer.Reply ok(Object data) {
        return answer(200, "", data);
    }

    static StandInServer.Reply answer(int code, String msg, Object data) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("code", code);
        response.put("msg", msg);
        response.put("data", data);
        return StandInServer.Reply.json(response);
    }

    private Map<String, Object> userJson(Account account, String token) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("email", account.email);
        user.put("token", token);
        user.put("inviteCode", account.inviteCode);
        user.put("verified", account.verified);
        user.put("vipId", 0);
        return user;
    }

    private static boolean isEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private String newSession(Account account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return token;
    }

    private void mail(String email) {
        mailedCodes.put(email, String.format("%06d", random.nextInt(1000000)));
    }

    private StandInServer.Reply signUp(StandInServer.Call call) {
        String email = call.param("email");
        String password = call.param("password");
        if (!isEmail(email)) {
            return answer(400, "Invalid email", false);
        }
        if (password == null || password.length() < 6) {
            return answer(400, "The password is too short", false);
        }
        if (accounts.containsKey(email)) {
            return answer(409, "This email is already registered", false);
        }
        Account account = new Account();
        account.id = ids.incrementAndGet();
        account.email = email;
        account.password = password;
        account.inviteCode = Long.toString(account.id * 7919 + 100000, 36).toUpperCase();
        accounts.put(email, account);
        return ok(true);
    }

    private StandInServer.Reply login(StandInServer.Call call) {
        // Only email and password (type 1) accounts live here; a Google account can't be checked.
        Account account = accounts.get(String.valueOf(call.param("account")));
        if (!"1".equals(call.param("type")) || account == null || !account.password.equals(call.param("password"))) {
            return answer(403, "Wrong email or password", null);
        }
        return ok(userJson(account, newSession(account)));
    }

    private StandInServer.Reply refreshSession(StandInServer.Call call) throws Exception {
        return withAccount(call, account -> {
            sessions.remove(call.header("token"));
            return ok(userJson(account, newSession(account)));
        });
    }

    /** The link in the verification mail. */
    private StandInServer.Reply verifyEmail(StandInServer.Call call) {
        String email = String.valueOf(call.param("email"));
        Account account = accounts.get(email);
        if (account == null || !String.valueOf(call.param("code")).equals(mailedCodes.get(email))) {
            return answer(400, "Wrong verification code", false);
        }
        account.verified = true;
        mailedCodes.remove(email);
        return ok(true);
    }

    private StandInServer.Reply sendVerifyCode(StandInServer.Call call) {
        String email = String.valueOf(call.param("email"));
        if (!accounts.containsKey(email)) {
            return answer(404, "No account with this email", null);
        }
        mail(email);
        return ok(true);
    }

    private StandInServer.Reply resetPassword(StandInServer.Call call) {
        String email = String.valueOf(call.param("email"));
        Account account = accounts.get(email);
        String code = mailedCodes.get(email);
        if (account == null || code == null || !code.equals(call.param("code"))) {
            return answer(400, "Wrong verification code", null);
        }
        String password = call.param("password");
        if (password == null || password.length() < 6) {
            return answer(400, "The password is too short", null);
        }
        account.password = password;
        mailedCodes.remove(email);
        sessions.values().removeIf(a -> a == account);
        return ok(true);
    }

    private StandInServer.Reply saveRemainder(StandInServer.Call call) throws Exception {
        return withAccount(call, account -> {
            List<Map<String, Object>> list = remainders.computeIfAbsent(account.id, id -> new CopyOnWriteArrayList<>());
            String id = call.param("id");
            Map<String, Object> remainder = null;
            for (Map<String, Object> r : list) {
                if (String.valueOf(r.get("id")).equals(id)) {
                    remainder = r;
                }
            }
            if (remainder == null) {
                remainder = new LinkedHashMap<>();
                remainder.put("id", ids.incrementAndGet());
                list.add(remainder);
            }
            remainder.put("userId", account.id);
            remainder.put("deviceId", call.param("deviceId"));
            remainder.put("time", call.param("time"));
            remainder.put("message", call.param("message"));
            remainder.put("opened", Boolean.parseBoolean(call.param("opened")));
            return ok(remainder);
        });
    }

    private static List<Map<String, Object>> vipTypes() {
        List<Map<String, Object>> types = new ArrayList<>();
        types.add(vipType(1, "Permanent", "Every pro feature, for good.", 68, 98, "Forever"));
        types.add(vipType(2, "One year", "Every pro feature for a year.", 30, 30, "1 year"));
        types.add(vipType(3, "Half a year", "Every pro feature for half a year.", 18, 18, "6 months"));
        return types;
    }

    private static Map<String, Object> vipType(int id, String name, String description, float current,
                                               float original, String period) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("id", id);
        type.put("name", name);
        type.put("description", description);
        type.put("currentPrice", current);
        type.put("originalPrice", original);
        type.put("realCurrentPrice", current);
        type.put("effectivePeriod", period);
        return type;
    }
}
