package unnamed;

/**
 * The distribution channel of this build. It is the normal channel (no app store of its own), so
 * it is not a store channel with its own rating page.
 */
public class ChannelChecker {
    public static final String NORMAL = "normal";
    public static String channel = NORMAL;

    public static boolean isNormalChannel() {
        return NORMAL.equals(channel);
    }

    /**
     * Whether the channel is a known store channel (where rating goes to the store).
     */
    public static boolean isChannelValid() {
        return !isNormalChannel();
    }
}
