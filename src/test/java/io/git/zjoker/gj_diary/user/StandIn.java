package io.git.zjoker.gj_diary.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.git.zjoker.gj_diary.bean.ResponseData;
import standin.server.StandInServer;

/**
 * For the tests against the stand-in server: as a rule it starts the server and makes sure nobody
 * is logged in before and after each test; await waits for the app's requests, which run on IO
 * threads and answer on the main looper.
 */
public final class StandIn extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws IOException {
        server = StandInServer.start();
        logOut();
    }

    @Override
    protected void after() {
        logOut();
    }

    private static void logOut() {
        UserManager.getInstance().logout(false, () -> { });
        await(() -> UserManager.getInstance().getUser() == null);
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String newEmail() {
        return "user" + System.nanoTime() + "@example.org";
    }

    /** An account made through UserManager.signUp. */
    public static void signUp(String email, String password) {
        AtomicReference<ResponseData<Boolean>> answer = new AtomicReference<>();
        UserManager.getInstance().signUp(email, password, "", answer::set);
        await(() -> answer.get() != null);
        if (!Boolean.TRUE.equals(answer.get().data)) {
            throw new AssertionError(answer.get().msg);
        }
    }

    /** Logs in through UserManager.login; the answer's user, or null. */
    public static io.git.zjoker.gj_diary.bean.User logIn(String email, String password) {
        AtomicReference<ResponseData<io.git.zjoker.gj_diary.bean.User>> answer = new AtomicReference<>();
        UserManager.getInstance().login(email, password, 1, answer::set);
        await(() -> answer.get() != null);
        return answer.get().data;
    }
}
