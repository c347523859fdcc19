package io.git.zjoker.gj_diary.user;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.bean.PayCodeResult;
import io.git.zjoker.gj_diary.bean.RemainderTime;
import io.git.zjoker.gj_diary.bean.ResponseData;
import io.git.zjoker.gj_diary.bean.User;
import io.git.zjoker.gj_diary.pay.bean.Vip;
import io.git.zjoker.gj_diary.pay.bean.VipType;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import unnamed.Action;
import unnamed.LoginEvent;
import unnamed.PreferenceUtils;
import unnamed.TagConsumer;
import unnamed.VipEvent;
import unnamed.VipTypesEvent;

/**
 * The account on the app's server: sign-up, login (email or Google), the session token, the user's
 * info and VIP record, email codes, password reset, logout, account deletion, the VIP types, pay
 * codes, orders, activation codes, the push registration id and the reminders. Every request runs
 * on an IO thread and answers on the main thread with a ResponseData; a network failure answers
 * ResponseData.httpError(). The logged-in user (with its token) is kept in the preferences, so it
 * survives a restart; the VIP record is fetched again on each start.
 */
public class UserManager {
    /** Answer code of a request the server carried out. */
    public static final int CODE_OK = 200;
    /** Answer code when the session token is unknown or expired: the user must log in again. */
    public static final int CODE_TOKEN_INVALID = 401;

    private static final String KEY_USER = "LoginUser";
    private static final String KEY_REGISTRATION_ID = "RegistrationId";

    private static final UserManager instance = new UserManager();
    private static Api api;

    private volatile User user;
    private volatile Vip vip;

    public static UserManager getInstance() {
        return instance;
    }

    private UserManager() {
        user = JsonUtils.fromJson(PreferenceUtils.get(KEY_USER, ""), User.class);
    }

    /**
     * The server's calls, as Retrofit sends them to AppConstants.serverUrl. The session token goes
     * in the "token" header of every request.
     */
    public interface Service {
        @FormUrlEncoded
        @POST("user/signUp")
        Flowable<ResponseData<Boolean>> signUp(@Field("email") String email, @Field("password") String password,
                                               @Field("inviteCode") String inviteCode);

        @FormUrlEncoded
        @POST("user/login")
        Flowable<ResponseData<User>> login(@Field("account") String account, @Field("password") String password,
                                           @Field("type") int type, @Field("deviceId") String deviceId,
                                           @Field("registrationId") String registrationId);

        @GET("user/info")
        Flowable<ResponseData<User>> userInfo();

        @POST("user/refreshSession")
        Flowable<ResponseData<User>> refreshSession();

        @POST("user/sendEmailCode")
        Flowable<ResponseData<Boolean>> sendEmailCode();

        @FormUrlEncoded
        @POST("user/sendVerifyCode")
        Flowable<ResponseData<Boolean>> sendVerifyCode(@Field("email") String email);

        @FormUrlEncoded
        @POST("user/resetPassword")
        Flowable<ResponseData<Boolean>> resetPassword(@Field("email") String email, @Field("code") String code,
                                                      @Field("password") String password);

        @POST("user/logout")
        Flowable<ResponseData<Boolean>> logout();

        @POST("user/delete")
        Flowable<ResponseData<Boolean>> deleteAccount();

        @FormUrlEncoded
        @POST("push/registrationId")
        Flowable<ResponseData<Boolean>> setRegistrationId(@Field("registrationId") String registrationId);

        @GET("remainder/list")
        Flowable<ResponseData<List<RemainderTime>>> remainders(@Query("deviceId") String deviceId);

        @FormUrlEncoded
        @POST("remainder/save")
        Flowable<ResponseData<RemainderTime>> saveRemainder(@Field("id") long id, @Field("deviceId") String deviceId,
                                                           @Field("time") String time, @Field("message") String message,
                                                           @Field("opened") boolean opened);

        @FormUrlEncoded
        @POST("remainder/delete")
        Flowable<ResponseData<Boolean>> deleteRemainder(@Field("id") long id);

        @GET("vip/types")
        Flowable<ResponseData<List<VipType>>> vipTypes();

        @GET("vip/info")
        Flowable<ResponseData<Vip>> vipInfo();

        @FormUrlEncoded
        @POST("vip/payCode")
        Flowable<ResponseData<PayCodeResult>> createPayCode(@Field("vipTypeId") int vipTypeId, @Field("wxId") String wxId);

        @FormUrlEncoded
        @POST("vip/verifyOrder")
        Flowable<ResponseData<Boolean>> verifyOrder(@Field("nonce") String nonce, @Field("vipTypeId") int vipTypeId,
                                                    @Field("channel") int channel, @Field("paid") boolean paid);

        @FormUrlEncoded
        @POST("vip/activate")
        Flowable<ResponseData<Boolean>> activate(@Field("code") String code);
    }

    /**
     * The server connection; its calls that need no logged-in user are offered with a callback.
     */
    public static class Api {
        final Service service;

        Api(Service service) {
            this.service = service;
        }

        /** Asks the server to mail a password-reset code to the email. */
        public Disposable sendVerifyCode(String email, TagConsumer<ResponseData<Boolean>> callback) {
            return request(service.sendVerifyCode(email), callback);
        }

        /** Sets a new password when the code matches the one the server mailed. */
        public Disposable resetPassword(String email, String code, String password,
                                        TagConsumer<ResponseData<Boolean>> callback) {
            return request(service.resetPassword(email, code, password), callback);
        }
    }

    public static synchronized Api getApi() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        User current = instance.user;
                        if (current != null && current.token != null) {
                            request = request.newBuilder().header("token", current.token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConstants.serverUrl + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            api = new Api(retrofit.create(Service.class));
        }
        return api;
    }

    private static Service service() {
        return getApi().service;
    }

    /**
     * Runs the call on an IO thread and hands its answer to the callback on the main thread. An
     * answer saying the session is no longer valid logs the user out here first.
     */
    private static <T> Disposable request(Flowable<ResponseData<T>> call, TagConsumer<ResponseData<T>> callback) {
        return call.subscribeOn(Schedulers.io())
                .onErrorReturn(e -> ResponseData.httpError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data.code == CODE_TOKEN_INVALID && instance.user != null) {
                        instance.clearUser();
                        PreferenceUtils.put("TokenInvalid", true);
                        EventBus.getDefault().post(new LoginEvent());
                    }
                    if (callback != null) {
                        callback.accept(data);
                    }
                });
    }

    private static <T> LifecycleObserver observe(Flowable<ResponseData<T>> call, TagConsumer<ResponseData<T>> callback) {
        return LifecycleBinder.RxJavaLifecycleObserver.of(request(call, callback));
    }

    public User getUser() {
        return user;
    }

    /** 0 when nobody is logged in. */
    public long getUserId() {
        User current = user;
        return current != null ? current.id : 0;
    }

    /** The name part of the user's email, e.g. "anna" for anna@example.org. */
    public String getNickname() {
        User current = user;
        if (current == null || TextUtils.isEmpty(current.email)) {
            return "";
        }
        int at = current.email.indexOf('@');
        return at > 0 ? current.email.substring(0, at) : current.email;
    }

    /** The VIP record the server gave for the logged-in user; null without one. */
    public Vip getVip() {
        return user != null ? vip : null;
    }

    public Vip getVipInfo() {
        return getVip();
    }

    public GoogleSignInClient getGoogleSignInClient() {
        return GoogleSignIn.getClient(App.instance,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
    }

    private void setUser(User newUser) {
        user = newUser;
        PreferenceUtils.put(KEY_USER, JsonUtils.toJson(newUser));
    }

    private void clearUser() {
        user = null;
        vip = null;
        PreferenceUtils.remove(KEY_USER);
    }

    /**
     * Takes the user the server answered, keeping the session token when the answer carries none.
     */
    private void updateUser(User newUser) {
        User current = user;
        if (newUser.token == null && current != null) {
            newUser.token = current.token;
        }
        setUser(newUser);
    }

    /**
     * Silent login at start: a user kept from an earlier start renews the session, then reloads
     * the user and the VIP record. Nothing happens when nobody was logged in.
     */
    public void login(FragmentActivity activity) {
        if (user == null) {
            return;
        }
        LifecycleBinder.bindRxJava(activity, request(service().refreshSession(), session -> {
            if (session.data == null) {
                return;
            }
            updateUser(session.data);
            LifecycleBinder.bindRxJava(activity, request(fetchUserAndVip(), data -> {
                if (data.data != null) {
                    EventBus.getDefault().post(new LoginEvent());
                    EventBus.getDefault().post(new VipEvent());
                }
            }));
        }));
    }

    /**
     * Logs in with an email and password (type 1) or a Google account id and ID token (type 4).
     * On success the user and its session are kept; data.data is null on failure.
     */
    public LifecycleObserver login(String account, String pwd, int type, TagConsumer<ResponseData<User>> callback) {
        return observe(service().login(account, pwd, type, ViewUtils.getDeviceId(),
                PreferenceUtils.get(KEY_REGISTRATION_ID, "")), data -> {
            if (data.data != null) {
                vip = null;
                setUser(data.data);
                PreferenceUtils.put("TokenInvalid", false);
                if (type == 1) {
                    PreferenceUtils.put("LastLoginEmail", account);
                }
            }
            callback.accept(data);
        });
    }

    /** Creates an account; data.data is true when the server created it. */
    public LifecycleObserver signUp(String email, String pwd, String inviteCode, TagConsumer<ResponseData<Boolean>> callback) {
        return observe(service().signUp(email, pwd, inviteCode), callback);
    }

    /**
     * The user's info and then the VIP record; data.data is the user, null when either failed.
     */
    private Flowable<ResponseData<User>> fetchUserAndVip() {
        return service().userInfo().flatMap(userData -> {
            if (userData.data == null) {
                return Flowable.just(userData);
            }
            return service().vipInfo().map(vipData -> {
                if (vipData.code != CODE_OK) {
                    return new ResponseData<User>(vipData.code, vipData.msg, null);
                }
                vip = vipData.data;
                return userData;
            });
        });
    }

    /**
     * Reloads the user and the VIP record. Unless silent, a failure is shown in a toast.
     */
    public LifecycleObserver fetchUser(TagConsumer<ResponseData<User>> callback, boolean silent) {
        return observe(fetchUserAndVip(), data -> {
            keepFetchedUser(data, silent);
            callback.accept(data);
        });
    }

    /** Keeps the user fetchUserAndVip answered; unless silent, a failure is shown in a toast. */
    private void keepFetchedUser(ResponseData<User> data, boolean silent) {
        if (data.data != null) {
            updateUser(data.data);
        } else if (!silent) {
            ToastUtils.show(App.instance, data.msg);
        }
    }

    /** As fetchUser, handing over only the user (null on failure). */
    public LifecycleObserver fetchUserInfo(TagConsumer<User> callback, boolean silent) {
        return fetchUser(data -> callback.accept(data.data), silent);
    }

    /** Reloads the user and the VIP record, then runs the callback whatever the answer. */
    public Disposable observeRefresh(Action callback) {
        return request(fetchUserAndVip(), data -> {
            keepFetchedUser(data, false);
            callback.run();
        });
    }

    /** Renews the session token, then runs the callback whatever the answer. */
    public LifecycleObserver refreshSession(Action callback) {
        return observe(service().refreshSession(), data -> {
            if (data.data != null) {
                updateUser(data.data);
            }
            callback.run();
        });
    }

    /** Asks the server to mail a code that verifies the logged-in user's email. */
    public Disposable sendEmailCode() {
        return request(service().sendEmailCode(), data -> {
            if (!ViewUtils.isSuccess(data.data)) {
                ToastUtils.show(App.instance, data.msg);
            }
        });
    }

    /**
     * Forgets the logged-in user, after ending the session on the server when notifyServer is
     * set; the callback runs in either case.
     */
    public Disposable logout(boolean notifyServer, Action callback) {
        Flowable<ResponseData<Boolean>> call = notifyServer && user != null
                ? service().logout() : Flowable.just(ResponseData.succeed(true));
        return request(call, data -> {
            clearUser();
            callback.run();
        });
    }

    /** Deletes the account on the server; on success the user is forgotten and the callback runs. */
    public Disposable deleteAccount(Action callback) {
        return request(service().deleteAccount(), data -> {
            if (ViewUtils.isSuccess(data.data)) {
                clearUser();
                callback.run();
            } else {
                ToastUtils.show(App.instance, data.msg);
            }
        });
    }

    /** Keeps the push registration id and, with a user logged in, tells the server. */
    public void setRegistrationId(String registrationId) {
        PreferenceUtils.put(KEY_REGISTRATION_ID, registrationId);
        if (user != null) {
            request(service().setRegistrationId(registrationId), null);
        }
    }

    /**
     * Loads the logged-in user's reminders of this device; they replace RemainderTime's list before
     * the callback gets them. Without a user the list is emptied at once; a failure is shown in a
     * toast and the callback is not called.
     */
    public Disposable fetchRemainders(TagConsumer<List<RemainderTime>> callback) {
        if (user == null) {
            RemainderTime.updateList(null, true);
            callback.accept(new ArrayList<>());
            return Disposables.disposed();
        }
        return request(service().remainders(ViewUtils.getDeviceId()), data -> {
            if (data.data == null) {
                ToastUtils.show(App.instance, data.msg);
                return;
            }
            RemainderTime.updateList(data.data, true);
            callback.accept(data.data);
        });
    }

    /**
     * Stores the reminder (id 0 creates one); the callback gets the stored reminder with its id, or
     * null when the server refused (shown in a toast).
     */
    public Disposable saveRemainder(RemainderTime remainderTime, TagConsumer<RemainderTime> callback) {
        return request(service().saveRemainder(remainderTime.id, remainderTime.deviceId, remainderTime.time,
                remainderTime.message, remainderTime.opened), data -> {
            if (data.data == null) {
                ToastUtils.show(App.instance, data.msg);
            }
            callback.accept(data.data);
        });
    }

    /** Deletes the reminder; the callback gets whether the server deleted it (else a toast says why). */
    public Disposable deleteRemainder(RemainderTime remainderTime, TagConsumer<Boolean> callback) {
        return request(service().deleteRemainder(remainderTime.id), data -> {
            boolean deleted = ViewUtils.isSuccess(data.data);
            if (!deleted) {
                ToastUtils.show(App.instance, data.msg);
            }
            callback.accept(deleted);
        });
    }

    /** Loads the VIP types; the list (null on failure) arrives as a VipTypesEvent. */
    public void fetchVipTypes() {
        request(service().vipTypes(), data -> EventBus.getDefault().post(new VipTypesEvent(data.data)));
    }

    /** Creates an order for the VIP type and the code to pay it with. */
    public void createPayCode(int vipTypeId, String wxId, TagConsumer<ResponseData<PayCodeResult>> callback) {
        request(service().createPayCode(vipTypeId, wxId), callback);
    }

    /**
     * Asks the server whether the order (a store receipt or an order number) is paid, and so
     * turned into VIP; data.data is true when it is.
     */
    public LifecycleObserver verifyOrder(String nonce, int vipTypeId, int channel, boolean paid,
                                         TagConsumer<ResponseData<Boolean>> callback) {
        return observe(service().verifyOrder(nonce, vipTypeId, channel, paid), callback);
    }

    /** Redeems an activation code; data.data is true when the server accepted it. */
    public LifecycleObserver activate(String code, TagConsumer<ResponseData<Boolean>> callback) {
        return observe(service().activate(code), data -> {
            if (ViewUtils.isTrue(data.data)) {
                PreferenceUtils.put("ActivationCode", code);
            }
            callback.accept(data);
        });
    }
}
