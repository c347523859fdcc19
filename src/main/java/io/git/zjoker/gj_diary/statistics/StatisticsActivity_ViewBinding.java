/*
 * Connects a StatisticsActivity to the views in its inflated layout. The constructor looks up each
 * required view by id in source and stores it in a field of the activity. For clickable views it
 * also attaches a debounced listener that forwards the click to a handler method on the activity.
 * It keeps its own reference to every view it gave a listener, so unbind can later detach those
 * listeners. The constructor runs first; unbind may then be called once, after which the
 * activity's view fields are null and a second call throws.
 */
package io.git.zjoker.gj_diary.statistics;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.flexbox.FlexboxLayout;

import io.git.zjoker.gj_diary.R;

/**
 * Holds the bound activity until unbind clears it; a null target marks the binding as already
 * released.
 */
public class StatisticsActivity_ViewBinding implements Unbinder {
    private StatisticsActivity target;

    /**
     * This view field and those below it are private and used only by unbind, to remove the
     * listener set on each view.
     */
    private View viewLineChartYear;

    private View viewLineChartMonth;

    private View viewLineChartType;

    private View viewLineChartAll;

    private View viewAllImg;

    private View viewBarChartTab1;

    private View viewBarChartTab2;

    private View viewBarChartTab3;

    private View viewQuestionAll;

    private View viewBarChartAll;

    private View viewLineChartTab1;

    private View viewLineChartTab2;

    private View viewLineChartTab3;

    private View viewAllTag;

    private View viewBackBtn;

    @UiThread
    public StatisticsActivity_ViewBinding(final StatisticsActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: it is looked up once, cast into the activity field where
        // one exists, saved in the matching private field, and then given its listener.
        View view;
        // The string argument only names the target field in the error raised when the id is
        // absent or the view has another type.
        target.totalDiaryV = Utils.findRequiredViewAsType(source, R.id.total_diary, "field 'totalDiaryV'", TextView.class);
        target.totalGirdV = Utils.findRequiredViewAsType(source, R.id.total_grid, "field 'totalGirdV'", TextView.class);
        target.totalCharV = Utils.findRequiredViewAsType(source, R.id.total_char, "field 'totalCharV'", TextView.class);
        target.horizontalBarChart = Utils.findRequiredViewAsType(source, R.id.horizontalBarChart, "field 'horizontalBarChart'", HorizontalBarChart.class);
        target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
        view = Utils.findRequiredView(source, R.id.line_chart_year, "field 'lineChartYearV' and method 'onLineChartYearClick'");
        target.lineChartYearV = Utils.castView(view, R.id.line_chart_year, "field 'lineChartYearV'", TextView.class);
        viewLineChartYear = view;
        // The anonymous listener captures target, so the view keeps the activity reachable until
        // unbind removes it. DebouncingOnClickListener ignores a click that arrives while an
        // earlier debounced click is still pending, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLineChartYearClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.line_chart_month, "field 'lineChartMonthV' and method 'onLineChartYearClick'");
        target.lineChartMonthV = Utils.castView(view, R.id.line_chart_month, "field 'lineChartMonthV'", TextView.class);
        viewLineChartMonth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLineChartYearClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.line_chart_type, "field 'lineChartTypeV' and method 'onLineChartTypeClick'");
        target.lineChartTypeV = Utils.castView(view, R.id.line_chart_type, "field 'lineChartTypeV'", TextView.class);
        viewLineChartType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLineChartTypeClick(v);
            }
        });
        target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_char, "field 'barChart'", BarChart.class);
        target.barChartLabelLayout = Utils.findRequiredViewAsType(source, R.id.bar_chart_label, "field 'barChartLabelLayout'", LinearLayout.class);
        // Bound as a plain View with no type check, since no cast type is given; the same holds
        // for the other findRequiredView field bindings below.
        target.picLayoutV = Utils.findRequiredView(source, R.id.pic_layout, "field 'picLayoutV'");
        target.picContainer = Utils.findRequiredViewAsType(source, R.id.pic_container, "field 'picContainer'", LinearLayout.class);
        target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.line_chart_all, "field 'lineChartAllV' and method 'onLineChartAllClick'");
        target.lineChartAllV = Utils.castView(view, R.id.line_chart_all, "field 'lineChartAllV'", TextView.class);
        viewLineChartAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This handler takes no argument, so the clicked view v is not forwarded.
                target.onLineChartAllClick();
            }
        });
        target.lookAllStatisticsV = Utils.findRequiredView(source, R.id.look_all_statistics, "field 'lookAllStatisticsV'");
        target.lookAllStatisticsLayout = Utils.findRequiredView(source, R.id.look_all_statistics_layout, "field 'lookAllStatisticsLayout'");
        // The same line_chart_layout view is also the first entry of chartLayoutVArr below, so the
        // activity sees it under two fields.
        target.lineChartLayout = Utils.findRequiredView(source, R.id.line_chart_layout, "field 'lineChartLayout'");
        target.tagLayoutV = Utils.findRequiredView(source, R.id.tag_layout, "field 'tagLayoutV'");
        target.tagListV = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagListV'", FlexboxLayout.class);
        // all_img only gets a listener; no activity field receives the view, so only viewAllImg
        // keeps a reference to it.
        view = Utils.findRequiredView(source, R.id.all_img, "method 'onAllImgClick'");
        viewAllImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAllImgClick();
            }
        });
        // The three bar chart tabs share one handler, which receives the tapped view. The same
        // views are looked up again at the end to fill barCharTabVArr.
        view = Utils.findRequiredView(source, R.id.bar_chart_tab_1, "method 'onBarChartTabClick'");
        viewBarChartTab1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBarChartTabClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bar_chart_tab_2, "method 'onBarChartTabClick'");
        viewBarChartTab2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBarChartTabClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bar_chart_tab_3, "method 'onBarChartTabClick'");
        viewBarChartTab3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBarChartTabClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.question_all, "method 'onQuestionAllClick'");
        viewQuestionAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQuestionAllClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bar_chart_all, "method 'onBarChartAllClick'");
        viewBarChartAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBarChartAllClick();
            }
        });
        // The three line chart tabs share onShowGridLineChart in the same way, and are looked up
        // again later to fill lineCharTabVArr.
        view = Utils.findRequiredView(source, R.id.line_chart_tab_1, "method 'onShowGridLineChart'");
        viewLineChartTab1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowGridLineChart(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.line_chart_tab_2, "method 'onShowGridLineChart'");
        viewLineChartTab2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowGridLineChart(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.line_chart_tab_3, "method 'onShowGridLineChart'");
        viewLineChartTab3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowGridLineChart(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.all_tag, "method 'onAllTagClick'");
        viewAllTag = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAllTagClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
        viewBackBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackBtnClick();
            }
        });
        // The arrays are filled after the click bindings by looking each id up again.
        // findRequiredView throws on a missing id, so no null reaches arrayFilteringNull. Each
        // array therefore holds three views in tab order; for example, index 0 is
        // line_chart_tab_1.
        target.lineCharTabVArr = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.line_chart_tab_1, "field 'lineCharTabVArr'"), Utils.findRequiredView(source, R.id.line_chart_tab_2, "field 'lineCharTabVArr'"), Utils.findRequiredView(source, R.id.line_chart_tab_3, "field 'lineCharTabVArr'"));
        target.barCharTabVArr = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.bar_chart_tab_1, "field 'barCharTabVArr'"), Utils.findRequiredView(source, R.id.bar_chart_tab_2, "field 'barCharTabVArr'"), Utils.findRequiredView(source, R.id.bar_chart_tab_3, "field 'barCharTabVArr'"));
        // pie_chart_layout is bound only here. It sits at index 1, between the line and bar chart
        // layouts, and has no field of its own.
        target.chartLayoutVArr = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.line_chart_layout, "field 'chartLayoutVArr'"), Utils.findRequiredView(source, R.id.pie_chart_layout, "field 'chartLayoutVArr'"), Utils.findRequiredView(source, R.id.bar_chart_layout, "field 'chartLayoutVArr'"));
    }

    /**
     * Subclasses overriding this must call super. Reading and clearing target first means a second
     * call hits the null check and throws instead of touching the views again.
     */
    @Override
    @CallSuper
    public void unbind() {
        StatisticsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every view field and array the constructor set on the activity, so activity code
        // that reads them after unbind gets null.
        target.totalDiaryV = null;
        target.totalGirdV = null;
        target.totalCharV = null;
        target.horizontalBarChart = null;
        target.lineChart = null;
        target.lineChartYearV = null;
        target.lineChartMonthV = null;
        target.lineChartTypeV = null;
        target.barChart = null;
        target.barChartLabelLayout = null;
        target.picLayoutV = null;
        target.picContainer = null;
        target.containerLayout = null;
        target.lineChartAllV = null;
        target.lookAllStatisticsV = null;
        target.lookAllStatisticsLayout = null;
        target.lineChartLayout = null;
        target.tagLayoutV = null;
        target.tagListV = null;
        target.lineCharTabVArr = null;
        target.barCharTabVArr = null;
        target.chartLayoutVArr = null;

        // Removing each listener drops the view's reference to the listener and, through it, to
        // the activity; the private field is then nulled as well.
        viewLineChartYear.setOnClickListener(null);
        viewLineChartYear = null;
        viewLineChartMonth.setOnClickListener(null);
        viewLineChartMonth = null;
        viewLineChartType.setOnClickListener(null);
        viewLineChartType = null;
        viewLineChartAll.setOnClickListener(null);
        viewLineChartAll = null;
        viewAllImg.setOnClickListener(null);
        viewAllImg = null;
        viewBarChartTab1.setOnClickListener(null);
        viewBarChartTab1 = null;
        viewBarChartTab2.setOnClickListener(null);
        viewBarChartTab2 = null;
        viewBarChartTab3.setOnClickListener(null);
        viewBarChartTab3 = null;
        viewQuestionAll.setOnClickListener(null);
        viewQuestionAll = null;
        viewBarChartAll.setOnClickListener(null);
        viewBarChartAll = null;
        viewLineChartTab1.setOnClickListener(null);
        viewLineChartTab1 = null;
        viewLineChartTab2.setOnClickListener(null);
        viewLineChartTab2 = null;
        viewLineChartTab3.setOnClickListener(null);
        viewLineChartTab3 = null;
        viewAllTag.setOnClickListener(null);
        viewAllTag = null;
        viewBackBtn.setOnClickListener(null);
        viewBackBtn = null;
    }
}
