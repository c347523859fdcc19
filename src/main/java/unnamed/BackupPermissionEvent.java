package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus event: the storage permission the backup needs was granted or refused.
 */
public class BackupPermissionEvent {
    public boolean granted;

    public BackupPermissionEvent(boolean granted) {
        this.granted = granted;
    }

    public static void post(boolean granted) {
        EventBus.getDefault().post(new BackupPermissionEvent(granted));
    }
}
