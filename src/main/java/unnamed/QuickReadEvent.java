package unnamed;

/**
 * EventBus event: the quick-read state of the home pager. With quick read ("OpenQuickRead" = 1)
 * the diary pager does not swipe and the pages inside a diary do; "ShowSwitchDiaryBtn" shows the
 * previous/next diary arrows.
 */
public class QuickReadEvent {
    private static QuickReadEvent latest;

    public boolean quickRead;
    public boolean showArrows;
    public boolean userInputEnabled;

    public QuickReadEvent(boolean quickRead, boolean showArrows) {
        this.quickRead = quickRead;
        this.showArrows = showArrows;
        this.userInputEnabled = quickRead;
    }

    /**
     * The state the preferences hold now.
     */
    public static QuickReadEvent current() {
        return new QuickReadEvent(PreferenceUtils.get("OpenQuickRead", 0) == 1,
                PreferenceUtils.get("ShowSwitchDiaryBtn", false));
    }

    /**
     * The last state posted by ReadModeManager, or the current one if none was posted yet.
     */
    public static QuickReadEvent latest() {
        QuickReadEvent event = latest;
        return event != null ? event : current();
    }

    static void setLatest(QuickReadEvent event) {
        latest = event;
    }
}
