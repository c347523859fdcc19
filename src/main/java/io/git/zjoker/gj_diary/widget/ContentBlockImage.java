/*
 * Image block of the editor: a FrameLayout that inflates its image and overlay children, exposes
 * the image view for loading, and shows the overlay only while the block is selected. Its source
 * value is the string stored as the R.id.tag_id tag; buildImageMarkdown turns an id into the
 * markdown image reference for the assets folder.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.edit.ContentBlock;
import io.git.zjoker.gj_diary.utils.ViewUtils;

public class ContentBlockImage extends FrameLayout implements ContentBlock<String> {

    /**
     * E.g. id "a1.png" gives "![image](assets/a1.png)".
     */
    public static String buildImageMarkdown(String id) {
        return String.format("![image](assets/%s)", id);
    }

    private ImageView imageView;
    private View overlayView;

    public ContentBlockImage(Context context) {
        super(context);
        initViews();
    }

    public ContentBlockImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ContentBlockImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_imageblock, this, true);
        // Only bottom padding is set, from a dimension resource, and the background is cleared.
        setPadding(0, 0, 0, ViewUtils.getDimenPx(getContext(), R.dimen.edit_block_image_padding_bottom));
        setBackground(null);

        imageView = findViewById(R.id.image_view);
        overlayView = findViewById(R.id.overlay);
    }

    public ImageView getImgV() {
        return imageView;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // GONE rather than INVISIBLE, so a hidden overlay takes no space.
        overlayView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBlockEnable(boolean enable) {

    }

    @Override
    public String getSrc() {
        // Returns whatever is stored under R.id.tag_id, or null when that tag was never set.
        return   (String) getTag(R.id.tag_id);
    }
}
