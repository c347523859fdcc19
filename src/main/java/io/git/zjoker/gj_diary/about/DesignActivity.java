/*
 * Builds an about screen that shows who made the app, the app name with its version and a
 * description, and two links to other apps. Each entry is built as two lines, where the second
 * line is smaller and has its own colour. Tapping a link entry opens its URL through
 * ViewUtils.openUrl. The feedback button copies a string to the clipboard and shows a toast,
 * and the back button hands off to onBackPressed. onCreate reads the bound view fields only after
 * super.onCreate, so they must already be set by then.
 */
package io.git.zjoker.gj_diary.about;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

public class DesignActivity extends BaseActivity {

    @BindView(2131296552)
    TextView developerInfoV;

    @BindView(2131296553)
    TextView developerNameV;

    @BindView(2131296542)
    TextView descV;

    @BindView(2131296862)
    TextView xyzNameV;

    @BindView(2131296362)
    TextView zhiJIanDaoTuV;

    @BindView(2131296753)
    TextView jsKitV;

    /**
     * The same id also backs jsKitV, so the whole text view that shows the title and URL is the
     * click target.
     */
    @OnClick(2131296753)
    public void onAppJSKitClick() {
        ViewUtils.openUrl(this, AppConstants.JsKitLinks.URL);
    }

    @OnClick(2131296362)
    public void onAppZhiJIanDaoTuClick() {
        ViewUtils.openUrl(this, AppConstants.ZhiJianDaoTuLinks.URL);
    }

    /**
     * Copies one string resource to the clipboard, then shows a toast made of two other resources
     * joined with no separator.
     */
    @OnClick(2131296627)
    public void onFeedBackClick() {
        ViewUtils.copyText(getString(2131755381));
        ToastUtils.show(this, getString(2131755733) + getString(2131755268));
    }

    @OnClick(2131296384)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return 2131492899;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Every line below dereferences bound view fields, so it has to come after super.onCreate.
        super.onCreate(savedInstanceState);
        // LinkMovementMethod lets the clickable spans in developerInfoV respond to taps, and the
        // link colour is resolved through ViewUtils.getThemeColor.
        developerInfoV.setMovementMethod(LinkMovementMethod.getInstance());
        developerInfoV.setLinkTextColor(ViewUtils.getThemeColor(this, 2130969210));

        //作者
        SpanTextBuilder developerNameBuilder = SpanTextBuilder.create();
        developerNameBuilder.append(getString(2131755319));
        developerNameBuilder.append("\n");
        // The second line is drawn at 90% size in a different colour, so the name line above it
        // stands out.
        developerNameBuilder.append(getString(2131755125), new RelativeSizeSpan(0.9f)
                , new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)));
        developerNameV.setText(developerNameBuilder.build());
        // Example: an app name of "Diary" and version "1.2" give "Diary v1.2", then a newline,
        // then the description string.
        descV.setText(String.format("%s v%s\n%s"
                , getString(R.string.app_name)
                , ViewUtils.getAppVersion(this)
                , getString(2131755112)
        ));

        //链接
        xyzNameV.setMovementMethod(LinkMovementMethod.getInstance());
        // xyzNameV gets the same link tap handling and link colour as developerInfoV.
        xyzNameV.setLinkTextColor(ViewUtils.getThemeColor(this, 2130969210));

        // Both app entries follow the author block's pattern: the title, a newline, then the URL
        // at 90% size in the secondary colour.
        SpanTextBuilder zhiJianDaoTuBuilder = SpanTextBuilder.create();
        zhiJianDaoTuBuilder.append(AppConstants.ZhiJianDaoTuLinks.TITLE);
        zhiJianDaoTuBuilder.append("\n");
        zhiJianDaoTuBuilder.append(AppConstants.ZhiJianDaoTuLinks.URL, new RelativeSizeSpan(0.9f)
                , new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)));
        zhiJIanDaoTuV.setText(zhiJianDaoTuBuilder.build());


        SpanTextBuilder jsKitBuilder = SpanTextBuilder.create();
        jsKitBuilder.append(AppConstants.JsKitLinks.TITLE);
        jsKitBuilder.append("\n");
        jsKitBuilder.append(AppConstants.JsKitLinks.URL, new RelativeSizeSpan(0.9f)
                , new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)));
        jsKitV.setText(jsKitBuilder.build());
    }
}
