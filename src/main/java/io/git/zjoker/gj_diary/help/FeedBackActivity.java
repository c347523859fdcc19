/*
 * Shows a web feedback page in a WebView, sending the signed-in user's nickname, an avatar link
 * and an id, plus device, OS and app-code details, as form data on the first load. onCreate turns
 * on JavaScript and DOM storage. It installs a link handler that passes links of one custom scheme
 * to other apps and loads all other links in place. It also installs a chrome client that answers
 * the page's file inputs with the picture selector. Back presses and the back key walk the
 * WebView's history first and close the screen only when no earlier page remains.
 */
package io.git.zjoker.gj_diary.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.user.UserManager;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载一个网页用来反馈
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Set and cleared by FeedBackActivity_ViewBinding; onCreate uses it right after super.onCreate
     * returns, so it must already be bound by then.
     */
    @BindView(2131297355)
    WebView webView;

    /**
     * Empty body: this screen applies nothing from the given theme.
     */
    @Override
    public void loadThemeBackground(Theme theme) {

    }

    /**
     * Joins brand, device and model with single spaces, e.g. brand A, device b and model C give "A
     * b C"; the result is sent as the clientVersion form field.
     */
    public static String getDeviceInfo() {
        return Build.BRAND + " " + Build.DEVICE + " " + Build.MODEL;
    }

    /**
     * The on-screen back button skips the web history check in onBackPressed below and closes the
     * screen at once.
     */
    @OnClick(2131296384)
    public void onBackBtnClick() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While the WebView has earlier pages, back steps one page back instead of leaving the
        // screen.
        if (webView.canGoBack()) {
            webView.goBack();
            webView.removeAllViews();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // A null URL is left to the WebView by returning false.
                if (url == null) return false;
                try {
                    // A WebView can't load links with this custom scheme, so they are handed
                    // through ACTION_VIEW to whatever app handles them.
                    if (url.startsWith("weixin://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If starting the activity throws, for example because no app handles the
                    // scheme, returning false lets the WebView try the link itself.
                    return false;
                }
                // Every other link loads in this same WebView, and returning true tells it that
                // the load is already handled.
                view.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new FileChooserClient());
        // Form body for postUrl: the user fields go first and only when someone is signed in, and
        // the device fields are always appended after them.
        StringBuilder postData = new StringBuilder();
        if (UserManager.getInstance().getUser() != null) {
            // The user id gets a gj_ prefix, e.g. user id 42 becomes gj_42.
            String openId = String.format("gj_%s", UserManager.getInstance().getUserId());
            String nickname = UserManager.getInstance().getNickname();
            postData.append("nickname=").append(Uri.encode(nickname)).append("&avatar=").append("https://txc.qq.com/static/desktop/img/products/def-product-logo.png").append("&openid=").append(Uri.encode(openId));

        }
        String appCode = ViewUtils.getAppCode();
        String osVersion = Build.VERSION.RELEASE;
        // customInfo is sent as JSON text, e.g. {"appCode":"x"} for app code x.
        JsonObject customInfo = new JsonObject();
        customInfo.addProperty("appCode", appCode);
        postData.append("&clientVersion=").append(getDeviceInfo()).append("&osVersion=").append(osVersion).append("&os=").append("Android").append("&customInfo=").append(customInfo.toString());
        // postUrl sends the body as a POST, so the fields reach the page on its first load instead
        // of in the query string.
        webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID?d-wx-push=1", postData.toString().getBytes());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key like onBackPressed: it is consumed while web history
        // exists, and otherwise falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                webView.removeAllViews();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return 2131492903;
    }

    /**
     * Routes the page's file inputs through the picture selector, allowing GIFs and up to six
     * items.
     */
    public class FileChooserClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true below tells the WebView that the app handles the request; the
            // callback is resolved later from the selector listener.
            ViewUtils.openImagePicker(FeedBackActivity.this, true, false)
                    .isGif(true)
                    .setMaxSelectNum(6)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onCancel() {
                            // Resolving with null on cancel frees the page's file input, since a
                            // WebView shows no new chooser while a callback is still pending.
                            filePathCallback.onReceiveValue(null);
                        }

                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // A null or empty selection is reported the same way as a cancel.
                            if (result == null || result.isEmpty()) {
                                filePathCallback.onReceiveValue(null);
                                return;
                            }
                            List<Uri> uris = new ArrayList<>();
                            for (LocalMedia media : result) {
                                // Each picked item's path is parsed as a Uri, keeping the
                                // selection order.
                                uris.add(Uri.parse(media.getPath()));
                            }
                            filePathCallback.onReceiveValue(uris.toArray(new Uri[0]));
                        }
                    });
            return true;
        }
    }
}
