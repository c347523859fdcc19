package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the home pages that the quick-read settings changed, by posting the new QuickReadEvent.
 */
public class ReadModeManager {
    private static final ReadModeManager instance = new ReadModeManager();

    public static ReadModeManager getInstance() {
        return instance;
    }

    public void notifyChanged() {
        QuickReadEvent event = QuickReadEvent.current();
        QuickReadEvent.setLatest(event);
        EventBus.getDefault().post(event);
    }
}
