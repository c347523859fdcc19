/*
 * Renders one diary as a preview: book name, title, weather and mood icons, tags, and each grid's
 * title plus its parsed content blocks inside contentLayout. setDiary is the single re-render
 * path; it runs when the view is created, when a DiaryChangedEvent carries an equal diary, when
 * rich-text mode changes, and after an unsaved diary is first stored. Fragment arguments carry the
 * shared state (Diary, SearchKey, flags), and setDiary writes the current diary back into them.
 * For the grid matching LocationGridId, addGrid collects blockViews, which clearBlockHighlight and
 * getContentTop use. buildSharePages later cuts the laid-out view into page-sized bitmap slices.
 */
package io.git.zjoker.gj_diary.share;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.edit.ContentBlock;
import io.git.zjoker.gj_diary.main.MainDiaryGridFragment;
import io.git.zjoker.gj_diary.utils.EventBusLifecycle;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.CopyUtils;
import io.git.zjoker.gj_diary.widget.ContentBlockImage;
import io.git.zjoker.gj_diary.widget.GJMarkdownTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DiaryChangedEvent;
import unnamed.ContentItem;
import unnamed.ContentParser;

public class DiaryPreviewFragment extends Fragment {

    /**
     * Current diary; also mirrored into the "Diary" argument so a recreated fragment renders the
     * latest copy.
     */
    protected Diary diary;
    @BindView(R.id.dateV)
    public TextView dateV;
    @BindView(R.id.timeV)
    public TextView timeV;
    @BindView(R.id.moodV)
    ImageView moodV;
    @BindView(R.id.diaryBookNameV)
    TextView diaryBookNameV;
    @BindView(R.id.contentLayout)
    protected LinearLayout contentLayout;
    @BindView(R.id.diaryTitleLayout)
    View diaryTitleLayout;
    @BindView(R.id.diaryInfoV)
    View diaryInfoV;
    @BindView(R.id.preTagLayout)
    FlexboxLayout preTagLayout;
    @BindView(R.id.weatherV)
    ImageView weatherV;
    /**
     * False while renderContent rebuilds the blocks and true once every grid has been added; read
     * through isContentRendered.
     */
    public boolean renderingDone;
    private String locationImgUrl;
    private long locationGridId;
    /**
     * Assigned a new list only in addGrid, for the grid whose id equals locationGridId; stays null
     * until such a grid is rendered.
     */
    private List<View> blockViews;
    /**
     * Compiled in setDiary only in search mode, with LITERAL so characters in the key that are
     * special in regex match themselves.
     */
    private Pattern searchPattern;

    public static final String TAG = DiaryPreviewFragment.class.getName();
    protected String searchKey;

    /**
     * Visibility comes from the diary's tag names, while the chips come from Tag.getNameList over
     * its tag ids; the mood margin and hidden wdWrapLayout are reapplied on every render.
     */
    private void renderTags(Diary diary) {
        ((ViewGroup.MarginLayoutParams) moodV.getLayoutParams()).topMargin = ViewUtils.dpToPx(getContext(), 28f);
        getView().findViewById(R.id.wdWrapLayout).setVisibility(View.GONE);

        boolean hasTags = !diary.getTagNames().isEmpty();
        preTagLayout.setVisibility(hasTags ? View.VISIBLE : View.GONE);
        preTagLayout.removeAllViews();
        List<Tag> tagList = Tag.getNameList(diary.toTagIdList());
        for (Tag tag : tagList) {
            // Inflated with attachToRoot false so each chip gets FlexboxLayout parameters and is
            // then added explicitly.
            View tagView = LayoutInflater.from(getContext()).inflate(R.layout.tag_item, preTagLayout, false);
            TextView nameV = tagView.findViewById(R.id.tagName);
            nameV.setText(tag.name);
            ((ImageView) tagView.findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(tag.getTagColor(getContext())));
            preTagLayout.addView(tagView);
        }
    }

    /**
     * Copies args into a new Bundle so that later puts into the fragment's arguments do not change
     * the caller's mapping.
     */
    public static DiaryPreviewFragment newInstance(Bundle args) {
        Bundle data = new Bundle(args);
        DiaryPreviewFragment fragment = new DiaryPreviewFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diary_preview, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiaryChanged(DiaryChangedEvent event){
        // Only an event whose diary equals the shown one triggers a re-render; the event's
        // instance replaces the local one.
        if (event.diary.equals(diary)) {
            diary = event.diary;
            getArguments().putParcelable("Diary", diary);
            setDiary(diary);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before setDiary, which writes to the bound views.
        ButterKnife.bind(this, view);

        diary = getArguments().getParcelable("Diary");
        searchKey = getArguments().getString("SearchKey");
        // Bundle.getLong returns 0 when the key is absent.
        locationGridId = getArguments().getLong("LocationGridId");
        locationImgUrl = getArguments().getString("LocationImgUrl");
        setDiary(diary);
        // Registered only after the first render, so the event handler always finds bound views
        // and a diary.
        EventBusLifecycle.register(this);
    }

    private void renderContent(Diary diary) {
        contentLayout.removeAllViews();
        renderingDone = false;
        // Grids without content are skipped entirely, title included.
        for (int i = 0; i < diary.grids.size(); i++) {
            Grid grid = diary.grids.get(i);
            if (grid.hasContent()) {
                addGrid(grid);
            }
        }
        renderingDone = true;
    }

    public void setDiary(Diary diary) {
        this.diary = diary;
        getArguments().putParcelable("Diary", diary);
        boolean fromSearchModel = getArguments().getBoolean("FromSearchModel", false);
        // The pattern is compiled before renderContent because highlightSearchKey uses it while
        // blocks are built; Pattern.compile throws on a null key, so search mode needs a SearchKey
        // argument.
        if (fromSearchModel) {
            searchPattern = Pattern.compile(searchKey, Pattern.LITERAL);
        }
        diaryBookNameV.setText(diary.diaryBookName);
        ViewUtils.setTextColor(diaryBookNameV, ViewUtils.getThemeColor(getContext(),R.attr.colorPrimary));
        renderContent(diary);
        timeV.setText(MainDiaryGridFragment.getDiaryTitle(diary));
        setWeatherIcon(diary.weather);
        setMoodIcon(diary.mood);
        renderTags(diary);
    }

    public boolean isContentRendered(){
        return renderingDone;
    }

    /**
     * Flashes the location blocks: they first get the selectable background at half alpha (127 of
     * 255), and the image being located is selected; after 800 ms alpha returns to 255, the image
     * is deselected and the background removed.
     */
    public void clearBlockHighlight() {
        // Does nothing before a location grid has been rendered or once the view is gone.
        if (blockViews != null && !blockViews.isEmpty() && getView() != null) {
            for (View block : blockViews) {
                block.setBackground(ViewUtils.getDrawable(getActivity(),R.attr.selectableItemBackground));
                if (block instanceof ContentBlockImage && !TextUtils.isEmpty(locationImgUrl)) {
                    block.setSelected(true);
                }
                block.getBackground().setAlpha(127);
            }
            getView().postDelayed(() -> {
                for (View block : blockViews) {
                    block.getBackground().setAlpha(255);
                    if (block instanceof ContentBlockImage && !TextUtils.isEmpty(locationImgUrl)) {
                        block.setSelected(false);
                    }
                    block.setBackgroundResource(0);
                }
            }, 800);
        }
    }

    private void setMoodIcon(int mood) {
        // Mood 0 means none; setImageResource(0) clears the image.
        if (mood != 0) {
            int iconRes = ViewUtils.getMoodIcon(mood);
            moodV.setImageResource(iconRes);
        } else {
            moodV.setImageResource(0);
        }
    }

    private void setWeatherIcon(int weatherCode) {
        // Weather code 0 means none, so the icon is cleared.
        if (weatherCode != 0) {
            int iconRes = ViewUtils.getWeatherIcon(weatherCode);
            weatherV.setImageResource(iconRes);
        } else {
            weatherV.setImageResource(0);
        }
    }

    private View addTitleView(String title) {
        // The title is added to contentLayout before the grid's blocks, so startIndex in addGrid
        // already points past it.
        TextView titleV = ContentParser.createTitleView(getContext(), title);
        highlightSearchKey(titleV);
        contentLayout.addView(titleV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleV.getPaint().setFakeBoldText(true);
        highlightSearchKey(titleV);
        return titleV;
    }

    /**
     * Returns the y offset used to reach the location blocks, or 0 when there is no view or
     * nothing to locate.
     */
    public int getContentTop() {
        if (getView() == null) {
            return 0;
        }
        if (blockViews == null || blockViews.isEmpty()) {
            return 0;
        }
        // This sums the header heights and the first highlighted block's top.
        return diaryInfoV.getHeight() + diaryBookNameV.getHeight() + blockViews.get(0).getTop();
    }

    private void addGrid(Grid grid) {
        View titleV = addTitleView(grid.title);
        // When locating an image, only image blocks whose source matches are collected; otherwise
        // the title and every block of the grid are.
        boolean locationGrid = grid.id == locationGridId;
        boolean hasLocationImg = !TextUtils.isEmpty(locationImgUrl);
        if (locationGrid) {
            blockViews = new ArrayList<>();
            if (!hasLocationImg) {
                blockViews.add(titleV);
            }
        }
        List<ContentItem> items = ContentParser.parse(grid.content, true);
        boolean richTextMode = getArguments().getBoolean("RenderRichText", false);
        boolean canEdit = getArguments().getBoolean("CanEdit", false);
        // startIndex and endIndex are the child positions the grid's blocks will take; for
        // example, with 5 children present and 3 items, the blocks occupy 5 to 7.
        int startIndex = contentLayout.getChildCount();
        int endIndex = items.size() + startIndex - 1;
        for (int i = 0; i < items.size(); i++) {
            GJMarkdownTextView textBlock = null;
            ContentBlockImage imgBlock = null;
            ContentBlock contentBlock = null;
            View block;
            ContentItem item = items.get(i);
            if (TextUtils.equals("Img", item.type)) {
                imgBlock = ContentParser.createImageBlock(getContext(), item.content);
                block = imgBlock;
                setImageClickListener(imgBlock);
                contentBlock = imgBlock;
            } else {
                textBlock = ContentParser.createTextBlock(getContext(), item.content, richTextMode, canEdit);
                textBlock.setHint("");
                // Each text block's filter gets this fragment, the grid's child range and the
                // grid, the same inputs applyGridTextChange takes.
                GridTextFilter filter = new GridTextFilter(this,startIndex, endIndex, textBlock, grid);
                ContentParser.bindTodoClick(textBlock, filter);
                block = textBlock;
                contentBlock = textBlock;
                highlightSearchKey(textBlock);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the grid's last block gets the 20 dp bottom margin, which spaces grids apart.
            if (i == items.size() - 1) {
                lp.bottomMargin = ViewUtils.dpToPx(getContext(), 20f);
            }
            contentLayout.addView(block, lp);
            if (locationGrid) {
                if (hasLocationImg) {
                    String src = String.valueOf(contentBlock.getSrc());
                    // The source passes through escapeSrc and then unescapeSrc before comparing,
                    // the same normalization the copy action applies.
                    if (block instanceof ContentBlockImage && TextUtils.equals(ContentParser.unescapeSrc(ContentParser.escapeSrc(src)), locationImgUrl)) {
                        blockViews.add(block);
                    }
                } else {
                    blockViews.add(block);
                }
            }
        }
    }

    /**
     * Rebuilds the grid's markdown from its child range start to end; every child in that range
     * must be a ContentBlock or the cast fails.
     */
    public CharSequence applyGridTextChange(int startIndex, int endIndex, View filterView, Grid grid,View textView, CharSequence source, int start, int end) {
        TextView changedView = (TextView) textView;
        StringBuilder builder = new StringBuilder();
        for (int i = startIndex; i <= endIndex; i++) {
            View child = contentLayout.getChildAt(i);
            // For the edited block, the characters start to end of its current source are replaced
            // with the new text, and the result becomes the view's text.
            if (child == filterView) {
                CharSequence markdown = (CharSequence) ((ContentBlock) filterView).getSrc();
                SpannableStringBuilder stringBuilder = SpannableStringBuilder.valueOf(markdown);
                stringBuilder.replace(start, end, source);
                changedView.setText(stringBuilder, TextView.BufferType.SPANNABLE);
            }
            // Every block contributes its markdown followed by a newline, so two blocks give two
            // lines, each newline-terminated.
            builder.append(ContentParser.toMarkdown((CharSequence) ((ContentBlock) child).getSrc()));
            builder.append("\n");
        }
        grid.content = builder.toString();
        // an unsaved diary is inserted first, otherwise only the edited grid is stored
        if (diary.id == 0) {
            diary.id = DiaryDataManager.saveDiary(diary);
            // setDiary clears contentLayout and renders new block views, and the diary saved
            // afterwards already has its new id.
            setDiary(diary);
            DiaryDataManager.saveDiary(diary);
            DiaryChangedEvent.post(diary);
        } else {
            DiaryDataManager.saveGrid(grid, true);
        }
        // Returns the edited view's current text as a new SpannableStringBuilder.
        return SpannableStringBuilder.valueOf(changedView.getText());
    }

    private void setImageClickListener(ContentBlockImage image) {
        // Each click builds a fresh dialog; closing it deselects the image.
        image.setOnClickListener(v -> {
            // The location-map menu is reused with its map and bookmark entries hidden, leaving
            // delete and copy.
            View contentView = View.inflate(getContext(), R.layout.menu_location_map, null);
            GJDialog dialog = new GJDialog<>(getContext())
                    .setCustomView(contentView)
                    .applyThemeColors()
                    .withOnDismissListener(dialog1 -> {
                image.setSelected(false);
            });
            contentView.findViewById(R.id.deleteImageV).setOnClickListener(v1 -> {
                // Removal goes through ContentParser with the layout and block, then the dialog is
                // closed.
                ContentParser.removeImageBlock(getActivity(), contentLayout, image);
                dialog.dismiss();
            });
            contentView.findViewById(R.id.copyImageMarkdownV).setOnClickListener(v1 -> {
                String src = ContentParser.unescapeSrc(ContentParser.escapeSrc(image.getSrc()));
                CopyUtils.copyMarkdown(getContext(), src);
                dialog.dismiss();
            });
            contentView.findViewById(R.id.mapScrollView).setVisibility(View.GONE);
            contentView.findViewById(R.id.split1).setVisibility(View.GONE);
            contentView.findViewById(R.id.openInMapProvider).setVisibility(View.GONE);
            contentView.findViewById(R.id.markAsBookmark).setVisibility(View.GONE);
            contentView.findViewById(R.id.deleteBookmark).setVisibility(View.GONE);
        });
    }

    private void highlightSearchKey(TextView view) {
        boolean fromSearchModel = getArguments().getBoolean("FromSearchModel", false);
        if (!fromSearchModel) {
            return;
        }
        // Each non-empty match gets a theme-colored background; for the key "ab" in "xabyab",
        // spans cover 1 to 3 and 4 to 6.
        Matcher m = searchPattern.matcher(view.getText());
        SpannableString spannableString = SpannableString.valueOf(view.getText());
        while (m.find()) {
            // A LITERAL pattern with an empty key matches an empty string at every position, and
            // those matches are skipped.
            if (!"".equals(m.group())) {
                spannableString.setSpan(new BackgroundColorSpan(ViewUtils.getThemeColor(getContext(), R.attr.searchKeyHighLight)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(spannableString);
    }

    /**
     * Returns true only when the flag changed and the visible content was re-rendered; with no
     * view, the flag is stored and used by the next render.
     */
    public boolean setRenderRichText(boolean isRichText) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        if (arguments.getBoolean("RenderRichText") == isRichText) {
            return false;
        }
        arguments.putBoolean("RenderRichText", isRichText);
        if (getView() == null) {
            return false;
        }
        setDiary(diary);
        return true;
    }

    public SharePreviewActivity.PreviewPage buildSharePages(boolean splitPage, int minPageScreenHeight, int paddingTop, int paddingBottom) {
        SharePreviewActivity.PreviewPage page = new SharePreviewActivity.PreviewPage();
        page.diary = diary;
        page.width = getView().getWidth();
        int screenWidth = ViewUtils.getScreenWidth(getContext());
        // Kept as a float so the width/height ratio below is not truncated by integer division.
        float screenH = (ViewUtils.getScreenHeight(getContext()));
        // A page has the screen's aspect ratio: the page width divided by width/height of the
        // screen. For example, a 1000 px wide view on a 1080x1920 screen gives 1000 / 0.5625 = 1777.
        int pageHeight = (int) (page.width / (screenWidth * 1f / screenH));
        // Without page splitting a page is made at least minPageScreenHeight tall; with it, the
        // page keeps its computed height.
        page.height = splitPage ? pageHeight : Math.max(pageHeight, minPageScreenHeight);
        // Only top and bottom padding are set; slices keep the full width.
        page.padding = new Rect(0, paddingTop, 0, paddingBottom);
        int startY = 0;
        // Each pass adds one slice from startY to an adjusted endY, and the loop ends once a slice
        // reaches the bottom of the view.
        while (true) {
            int endY = startY + page.getContentHeight();
            SharePreviewActivity.PreviewSlice slice = new SharePreviewActivity.PreviewSlice();
            page.slices.add(slice);
            // The header above contentLayout is never adjusted; only cuts falling inside the
            // content are moved.
            if (endY > contentLayout.getTop()) {
                int cutY = endY - contentLayout.getTop();
                // move the cut so it does not split a text line or a block that fits on one page
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    View child = contentLayout.getChildAt(i);
                    // The first child not fully above the cut is the only one examined; the loop
                    // breaks after it.
                    if (child.getBottom() <= cutY) {
                        continue;
                    }
                    if (child.getTop() < cutY) {
                        if (child instanceof GJMarkdownTextView) {
                            int cutInText = cutY - child.getTop();
                            TextView textView = (TextView) child;
                            Layout layout = textView.getLayout();
                            int lineNum = layout.getLineForVertical(cutInText);
                            int lastLine = textView.getLineCount() - 1;
                            // getLineForVertical can point past the text, so the line is limited
                            // to the last one.
                            lineNum = Math.min(lineNum, lastLine);
                            if (cutInText < layout.getLineBottom(lineNum)) {
                                cutInText = layout.getLineTop(lineNum);
                            }
                            cutY = child.getTop() + cutInText;
                        } else {
                            // A non-text block moves whole to the next slice only when it fits in
                            // one page; a taller block is cut where it is.
                            if (page.getContentHeight() >= child.getHeight()) {
                                cutY = child.getTop();
                            }
                        }
                    }
                    break;
                }
                // Converted back to view coordinates and limited to the view height, so the last
                // slice ends at the bottom.
                endY = Math.min(cutY + contentLayout.getTop(), getView().getHeight());
            }
            slice.bitmap = SharePreviewActivity.captureSlice(getView(), startY, endY);
            // The next slice starts exactly where this one ended, so slices never overlap.
            if (endY < getView().getHeight()) {
                startY = endY;
            } else {
                break;
            }
        }
        return page;
    }
}
