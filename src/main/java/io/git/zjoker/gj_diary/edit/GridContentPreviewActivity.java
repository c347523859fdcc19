/*
 * Shows one titled text entry with its creation time on a read-only screen. A caller opens it
 * through start, which packs the title, content and time into Intent extras; onCreate reads them
 * back, joins title and content into one styled text with buildContent, and shows the formatted
 * time. The back button only closes the screen.
 */
package io.git.zjoker.gj_diary.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.R;

import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ViewUtils;

public class GridContentPreviewActivity extends BaseActivity {


    @BindView(R.id.content)
    public TextView contentV;

    @BindView(butterknife.R.id.time)
    public TextView timeV;

    public static void start(Context context, CharSequence title, CharSequence content, long createTime) {

        context.startActivity(new Intent(context, GridContentPreviewActivity.class)
                .putExtra("Title", title)
                .putExtra("Content", content)
                .putExtra("Time", createTime)
        );
    }


    /**
     * The title comes first at 20 dip and bold, then a line break and the unstyled content; for
     * title "A" and content "b" the text is "A\nb".
     */
    public CharSequence buildContent(CharSequence title, CharSequence content) {
        SpanTextBuilder spanText = SpanTextBuilder.create();
        spanText.append(title, new AbsoluteSizeSpan(20, true), new StyleSpan(Typeface.BOLD));
        spanText.append("\n");
        spanText.append(content);
        return spanText.build();
    }


    @Override
    public int getLayoutId() {
        return 2131492897;
    }

    @OnClick(2131296328)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492897);
        ButterKnife.bind(this);

        CharSequence title = getIntent().getCharSequenceExtra("Title");
        CharSequence content = getIntent().getCharSequenceExtra("Content");

        contentV.setText(buildContent(title, content));
        // The view is hidden when the content is empty, even if a title was given.
        contentV.setVisibility(content.length() > 0 ? View.VISIBLE : View.GONE);


        // A missing Time extra falls back to 0.
        timeV.setText(ViewUtils.formatTime(getIntent().getLongExtra("Time", 0)));

        ViewUtils.setTextColor(timeV, ContextCompat.getColor(this, 2131099725));
        ViewUtils.applyTextStyle(contentV);
        ViewUtils.applyTextSize(contentV);

    }
}
