package unnamed;

/**
 * Whether the privacy agreement may be skipped. This build asks every user to agree.
 */
public class PrivacyUtils {
    public static boolean isAgreementNotRequired() {
        return false;
    }
}
