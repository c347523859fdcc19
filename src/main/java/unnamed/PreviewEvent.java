package unnamed;

/**
 * EventBus event: the home page switched between the grid and the preview of a diary.
 */
public class PreviewEvent {
    public boolean isPreview;

    public PreviewEvent(boolean isPreview) {
        this.isPreview = isPreview;
    }
}
