package io.git.zjoker.gj_diary.utils;

import java.util.ArrayList;
import java.util.List;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.pay.bean.Vip;
import io.git.zjoker.gj_diary.user.UserManager;

/**
 * The user's pro (VIP) state and the features pro unlocks.
 */
public class ProManager {
    private static final ProManager instance = new ProManager();

    /** The pro features as the pro page lists them. */
    public static final List<ProFunction> proFunctions = new ArrayList<>();

    static {
        proFunctions.add(new ProFunction(App.getResString(R.string.menu_share_format_md), null, 0));
        proFunctions.add(new ProFunction(App.getResString(R.string.menu_statistics), null, 0));
        proFunctions.add(new ProFunction(App.getResString(R.string.menu_last_year_today), null, 0));
    }

    public static ProManager getInstance() {
        return instance;
    }

    /**
     * Pro comes only from the signed-in user's VIP record on the server (UserManager.getVip()),
     * and only while that record has not run out.
     */
    public boolean isProUser() {
        return !isExpired(UserManager.getInstance().getVip());
    }

    /**
     * No record counts as run out; a permanent record (type 1) never runs out, the others at
     * their endTime.
     */
    public static boolean isExpired(Vip vip) {
        return vip == null || vip.type != 1 && vip.endTime < System.currentTimeMillis();
    }

    /** The word appended to the app name for a pro user. */
    public static String getProSuffix() {
        return App.getResString(R.string.vip);
    }

    public static class ProFunction {
        public CharSequence name;
        public String desc;
        public int iconRes;
        public boolean visible = true;

        ProFunction(CharSequence name, String desc, int iconRes) {
            this.name = name;
            this.desc = desc;
            this.iconRes = iconRes;
        }

        /** Every listed feature is in service. */
        public boolean isEnabled() {
            return true;
        }

        /** Listed features are pro-only, shown highlighted. */
        public boolean isHighlighted() {
            return true;
        }

        /** Listed features carry a status (pro-only or free) rather than "coming soon". */
        public boolean isTagged() {
            return true;
        }
    }
}
