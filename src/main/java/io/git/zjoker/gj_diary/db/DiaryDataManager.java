package io.git.zjoker.gj_diary.db;

import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.bean.Template;
import io.git.zjoker.gj_diary.bean.TemplateTip;
import io.git.zjoker.gj_diary.bean.Tip;
import io.git.zjoker.gj_diary.export.DiaryFilter;
import io.git.zjoker.gj_diary.statistics.StatisticsActivity;
import io.git.zjoker.gj_diary.utils.FileUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import unnamed.ContentParser;
import unnamed.PreferenceUtils;

/**
 * The data the screens share, kept in memory over AppDataDB: the current diary book and its
 * diaries, the tags and the tips. init() loads them and fills a new install with its first book,
 * template and tips; clearCache() reloads the current book's diaries.
 */
public class DiaryDataManager {
    private static final String[] DEFAULT_TEMPLATE_KEYS = {"DefaultTemplateId", "DefaultWeekTemplateId", "DefaultMonthTemplateId", "DefaultYearTemplateId"};

    public static DiaryBook currentDiaryBook;
    /**
     * The current book's diaries, oldest first, with their grids.
     */
    public static List<Diary> diaries = new ArrayList<>();
    public static List<Tip> tips = new ArrayList<>();
    public static List<Tag> allTags = new ArrayList<>();
    public static final Templates templates = new Templates();
    /**
     * Today's diary of each type while it is not saved yet, so repeated calls give the same object.
     */
    private static final Map<Integer, Diary> unsavedToday = new HashMap<>();

    public interface TipFilter {
        boolean accept(Tip tip);
    }

    public static class Templates {
        /**
         * The name of the current book's template for the type.
         */
        public String getTemplateName(int type) {
            return dao().getTemplateName(currentDiaryBook.getTemplateId(type));
        }
    }

    private static DiaryDao dao() {
        return AppDataDB.getDiaryDao();
    }

    public static void init() {
        AppDataDB.getInstance().runInTransaction(() -> {
            insertDefaultTips();
            insertDefaultTemplate();
            initCurrentBook();
        });
        tips = dao().getAllTips();
        allTags = dao().getAllTags();
        clearCache();
    }

    /**
     * Seeds the tips from assets/tips.json ([{"groupName", "type", "tips": [..]}]) while the table
     * is empty.
     */
    private static void insertDefaultTips() {
        if (dao().getTipCount() != 0) {
            return;
        }
        try (InputStream in = App.instance.getAssets().open("tips.json")) {
            JSONArray groups = new JSONArray(new String(FileUtils.readAllBytes(in), "UTF-8"));
            List<Tip> list = new ArrayList<>();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                JSONArray contents = group.getJSONArray("tips");
                for (int j = 0; j < contents.length(); j++) {
                    Tip tip = new Tip(group.getString("groupName"), contents.getString(j));
                    tip.type = group.optInt("type");
                    list.add(tip);
                }
            }
            dao().insertTips(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no template yet, the first day tips, one per group, become the built-in day template.
     */
    private static void insertDefaultTemplate() {
        if (dao().getTemplateCount() != 0) {
            return;
        }
        Template template = new Template();
        template.name = "内置初始格子模板";
        template.id = dao().insertTemplate(template);
        List<TemplateTip> templateTips = new ArrayList<>();
        for (Tip tip : dao().getLatestTipsPerGroup(0, AppConstants.getLimitFor(0))) {
            TemplateTip templateTip = new TemplateTip(tip);
            templateTip.templateId = template.id;
            templateTip.sequence = templateTips.size();
            templateTips.add(templateTip);
        }
        dao().insertTemplateTips(templateTips);
        PreferenceUtils.put(DEFAULT_TEMPLATE_KEYS[0], template.id);
    }

    private static void initCurrentBook() {
        currentDiaryBook = dao().getDiaryBook(PreferenceUtils.get("CurSelectDiaryBookId", 1L));
        if (currentDiaryBook == null) {
            List<DiaryBook> books = dao().getAllDiaryBooks();
            if (!books.isEmpty()) {
                currentDiaryBook = books.get(books.size() - 1);
                return;
            }
            currentDiaryBook = new DiaryBook();
            currentDiaryBook.name = "我的日记本";
            currentDiaryBook.description = "我的日记本";
            for (int type = 0; type < DEFAULT_TEMPLATE_KEYS.length; type++) {
                currentDiaryBook.setTemplateIdByType(type, getDefaultTemplateId(type));
            }
            currentDiaryBook.id = dao().insertDiaryBook(currentDiaryBook);
            PreferenceUtils.put("CurSelectDiaryBookId", currentDiaryBook.id);
        }
    }

    /**
     * Reloads the current book's diaries and drops the unsaved diaries of today.
     */
    public static void clearCache() {
        unsavedToday.clear();
        diaries = loadDiaries(dao().getDiaries(currentDiaryBook.id));
    }

    private static List<Diary> loadDiaries(List<Diary> list) {
        Map<Long, String> bookNames = new HashMap<>();
        for (DiaryBook book : dao().getAllDiaryBooks()) {
            bookNames.put(book.id, book.name);
        }
        for (Diary diary : list) {
            diary.grids = dao().getGrids(diary.id);
            diary.diaryBookName = bookNames.get(diary.diaryBookId);
        }
        return list;
    }

    public static Diary getDiaryById(long id) {
        Diary diary = dao().getDiary(id);
        if (diary != null) {
            loadDiaries(Collections.singletonList(diary));
        }
        return diary;
    }

    /**
     * Every diary of every book, oldest first.
     */
    public static List<Diary> getAllDiaries() {
        return loadDiaries(dao().getAllDiaries());
    }

    public static List<Diary> getDiariesByFilter(DiaryFilter filter) {
        List<Diary> result = new ArrayList<>();
        for (Diary diary : getAllDiaries()) {
            if (filter.matches(diary)) {
                result.add(diary);
            }
        }
        return result;
    }

    public static Diary getDefaultDiary(int type) {
        return getTodayDiary(type, true);
    }

    /**
     * The current book's diary of today's day, week, month or year (by type); the day starts at
     * the "NewDiaryTimeBoundary" setting. Without one, create gives a new unsaved diary with the
     * grids of the book's template, else null.
     */
    public static Diary getTodayDiary(int type, boolean create) {
        long today = periodStart(type, getToday());
        long offset = type == 0 ? boundaryOffset() : 0;
        for (Diary diary : diaries) {
            if (diary.type == type && periodStart(type, diary.createTime - offset) == today) {
                return diary;
            }
        }
        if (!create) {
            return null;
        }
        Diary diary = unsavedToday.get(type);
        if (diary == null || periodStart(type, diary.createTime - offset) != today) {
            diary = newDiary(type, true);
            unsavedToday.put(type, diary);
        }
        return diary;
    }

    private static long getToday() {
        return System.currentTimeMillis() - boundaryOffset();
    }

    private static long boundaryOffset() {
        Pair<Integer, Integer> boundary = getNewDiaryTimeBoundary();
        return (boundary.first * 60L + boundary.second) * 60000L;
    }

    private static long periodStart(int type, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (type == 1) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        } else if (type == 2) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        } else if (type == 3) {
            calendar.set(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * A new unsaved diary of the current book; day diaries get the current time, the others the
     * start of their week, month or year. withGrids gives it the grids of the book's template, or
     * with the "UseRandomTemplate" setting of one that a book uses at the type, picked at random.
     */
    public static Diary newDiary(int type, boolean withGrids) {
        Diary diary = new Diary();
        diary.type = type;
        diary.diaryBookId = currentDiaryBook.id;
        diary.diaryBookName = currentDiaryBook.name;
        diary.createTime = type == 0 ? System.currentTimeMillis() : periodStart(type, getToday());
        long templateId = currentDiaryBook.getTemplateId(type);
        if (withGrids && templateId != 0 && PreferenceUtils.get("UseRandomTemplate", false)) {
            List<Long> ids = new ArrayList<>();
            for (DiaryBook book : dao().getAllDiaryBooks()) {
                long id = book.getTemplateId(type);
                if (id != 0 && !ids.contains(id)) {
                    ids.add(id);
                }
            }
            templateId = ids.get(new Random().nextInt(ids.size()));
        }
        diary.grids = withGrids ? getTemplateGrids(templateId, type) : new ArrayList<>();
        return diary;
    }

    /**
     * Puts the diary into the cached list at the position, when add is true.
     */
    public static Diary prepareDiary(Diary diary, boolean add, int position) {
        if (add && !diaries.contains(diary)) {
            diaries.add(Math.min(position, diaries.size()), diary);
        }
        return diary;
    }

    /**
     * Template id -1 gives random tips of the type, 0 no grids.
     */
    private static List<Grid> getTemplateGrids(long templateId, int type) {
        if (templateId == -1) {
            List<Grid> grids = new ArrayList<>();
            for (Tip tip : queryTips(AppConstants.getLimitFor(type), type, null)) {
                Grid grid = new Grid(tip.content);
                grid.content = tip.contentTemplate;
                grid.isRandomModel = true;
                grid.sequence = grids.size();
                grids.add(grid);
            }
            return grids;
        }
        return convertTipsToGrids(dao().getTemplateTips(templateId));
    }

    public static List<Grid> convertTipsToGrids(List<TemplateTip> templateTips) {
        List<Grid> grids = new ArrayList<>(templateTips.size());
        for (TemplateTip tip : templateTips) {
            Grid grid = new Grid(tip.content);
            grid.content = tip.contentTemplate;
            grid.isRandomModel = tip.isRandomModel;
            grid.sequence = tip.sequence;
            grids.add(grid);
        }
        return grids;
    }

    /**
     * Writes the diary and its grids in one transaction and returns the diary's id. Grids with
     * content that were never edited get the current time as their edit time. A diary saved for
     * the first time joins the cached list of its book; one already in that list replaces its entry.
     */
    public static long saveDiary(Diary diary) {
        boolean isNew = diary.id == 0;
        long id = AppDataDB.getInstance().runInTransaction(() -> {
            diary.id = dao().insertDiary(diary);
            if (diary.grids != null) {
                for (Grid grid : diary.grids) {
                    if (grid.editTime == 0 && grid.hasContent()) {
                        grid.editTime = System.currentTimeMillis();
                    }
                    grid.diaryId = diary.id;
                    grid.id = dao().insertGrid(grid);
                }
            }
            return diary.id;
        });
        if (isNew) {
            unsavedToday.values().remove(diary);
        }
        int index = diaries.indexOf(diary);
        if (index >= 0) {
            diaries.set(index, diary);
        } else if (isNew && diary.diaryBookId == currentDiaryBook.id) {
            diaries.add(diary);
        }
        return id;
    }

    /**
     * Stores one grid; edited marks it edited now.
     */
    public static long saveGrid(Grid grid, boolean edited) {
        if (edited) {
            grid.editTime = System.currentTimeMillis();
        }
        grid.id = dao().insertGrid(grid);
        return grid.id;
    }

    public static void deleteGrids(List<Grid> grids) {
        List<Long> ids = new ArrayList<>();
        for (Grid grid : grids) {
            ids.add(grid.id);
        }
        dao().deleteGridsByIds(ids);
        dao().deleteGridHistoriesByGridIds(ids);
    }

    /**
     * Every diary book, newest first, with its diary count.
     */
    public static List<DiaryBook> getAllBooks() {
        List<DiaryBook> books = dao().getAllDiaryBooks();
        for (DiaryBook book : books) {
            book.diaryCount = dao().getDiaryCountOfBook(book.id);
        }
        return books;
    }

    public static List<Tag> getTags() {
        return allTags;
    }

    public static void saveTag(Tag tag) {
        tag.id = dao().insertTag(tag);
        if (!allTags.contains(tag)) {
            allTags.add(tag);
        }
    }

    public static void deleteTag(Tag tag) {
        dao().deleteTag(tag);
        allTags.remove(tag);
    }

    /**
     * Every template with its grids.
     */
    public static List<Template> getTemplates() {
        List<Template> list = dao().getAllTemplates();
        for (Template template : list) {
            template.grids = convertTipsToGrids(dao().getTemplateTips(template.id));
        }
        return list;
    }

    public static void deleteTemplate(Template template) {
        AppDataDB.getInstance().runInTransaction(() -> {
            dao().deleteTemplate(template);
            dao().deleteTemplateTips(template.id);
        });
    }

    public static long getDefaultTemplateId(int type) {
        return PreferenceUtils.get(DEFAULT_TEMPLATE_KEYS[type], 0L);
    }

    public static boolean isDefaultTemplate(long templateId) {
        for (int type = 0; type < DEFAULT_TEMPLATE_KEYS.length; type++) {
            if (templateId == getDefaultTemplateId(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The current book's template id for the type.
     */
    public static long getTemplateId(int type) {
        return currentDiaryBook.getTemplateId(type);
    }

    /**
     * Whether some diary book uses the template for the type.
     */
    public static boolean isUsedAt(long templateId, int type) {
        for (DiaryBook book : dao().getAllDiaryBooks()) {
            if (book.getTemplateId(type) == templateId) {
                return true;
            }
        }
        return false;
    }

    public static void updateTemplateRef(long diaryBookId, long templateId, int type) {
        DiaryBook book = dao().getDiaryBook(diaryBookId);
        book.setTemplateIdByType(type, templateId);
        dao().insertDiaryBook(book);
        if (currentDiaryBook.id == diaryBookId) {
            currentDiaryBook.setTemplateIdByType(type, templateId);
        }
    }

    /**
     * Up to count tips of the type, in random order, that the filter (if any) accepts.
     */
    public static List<Tip> queryTips(int count, int type, TipFilter filter) {
        List<Tip> result = new ArrayList<>();
        for (Tip tip : tips) {
            if (tip.type == type && (filter == null || filter.accept(tip))) {
                result.add(tip);
            }
        }
        Collections.shuffle(result);
        return new ArrayList<>(result.subList(0, Math.min(count, result.size())));
    }

    /**
     * The hour and minute ("NewDiaryTimeBoundary", stored as "hour_minute") at which a new day
     * starts.
     */
    public static Pair<Integer, Integer> getNewDiaryTimeBoundary() {
        String[] parts = PreferenceUtils.get("NewDiaryTimeBoundary", "0_0").split("_");
        return new Pair<>(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    private static int yearOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMinYear() {
        int year = yearOf(System.currentTimeMillis());
        for (Diary diary : diaries) {
            year = Math.min(year, yearOf(diary.createTime));
        }
        return year;
    }

    public static int getMaxYear() {
        int year = yearOf(System.currentTimeMillis());
        for (Diary diary : diaries) {
            year = Math.max(year, yearOf(diary.createTime));
        }
        return year;
    }

    /**
     * Day diaries written on today's month and day in earlier years, and on today's day of last
     * month when "ShowLastMonthTodayDiary" is on; of every book, or of the current book when
     * "LastYearTodayDiaryDiaryBook" is "Current".
     */
    public static List<Diary> getLastYearTodayDiaries() {
        Calendar today = Calendar.getInstance();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        boolean showLastMonth = PreferenceUtils.get("ShowLastMonthTodayDiary", true);
        boolean allBooks = TextUtils.equals(PreferenceUtils.get("LastYearTodayDiaryDiaryBook", "All"), "All");
        List<Diary> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (Diary diary : allBooks ? getAllDiaries() : diaries) {
            calendar.setTimeInMillis(diary.createTime);
            if (diary.type != 0 || calendar.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH)) {
                continue;
            }
            boolean earlierYear = calendar.get(Calendar.YEAR) < today.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH);
            boolean lastMonthDay = showLastMonth && calendar.get(Calendar.YEAR) == lastMonth.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == lastMonth.get(Calendar.MONTH);
            if (earlierYear || lastMonthDay) {
                result.add(diary);
            }
        }
        return result;
    }

    /**
     * Diaries of the current book per hour of the day they were written, hours 0 to 23: the bar
     * chart's hour tab (StatisticsActivity opens the Type_Time_Hour list with the tapped hour).
     */
    public static Map<Integer, Integer> getHourCounts() {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (int hour = 0; hour < 24; hour++) {
            counts.put(hour, 0);
        }
        Calendar calendar = Calendar.getInstance();
        for (Diary diary : diaries) {
            calendar.setTimeInMillis(diary.getCalendarByType());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            counts.put(hour, counts.get(hour) + 1);
        }
        return counts;
    }

    /**
     * Diaries of the current book per weather, diaries without weather left out: the bar chart
     * tab whose taps open the Type_Weather list.
     */
    public static Map<Integer, Integer> getWeatherCounts() {
        Map<Integer, Integer> counts = new TreeMap<>();
        for (Diary diary : diaries) {
            if (diary.weather != 0) {
                Integer count = counts.get(diary.weather);
                counts.put(diary.weather, count == null ? 1 : count + 1);
            }
        }
        return counts;
    }

    /**
     * Diaries of the current book per mood, diaries without mood left out: the bar chart's first
     * tab, whose taps open the Type_Mood list.
     */
    public static Map<Integer, Integer> getMoodCounts() {
        Map<Integer, Integer> counts = new TreeMap<>();
        for (Diary diary : diaries) {
            if (diary.mood != 0) {
                Integer count = counts.get(diary.mood);
                counts.put(diary.mood, count == null ? 1 : count + 1);
            }
        }
        return counts;
    }

    /**
     * The diaries the filter matches, counted by type per day (the key is the start of the day of
     * the diary's time): one per diary, or on the grid tab its edited grids, or on the character
     * tab the characters of those grids.
     */
    public static Map<Long, StatisticsActivity.DateStat> groupByDate(DiaryFilter filter, int tabId) {
        Map<Long, StatisticsActivity.DateStat> result = new TreeMap<>();
        for (Diary diary : getDiariesByFilter(filter)) {
            int count = 1;
            if (tabId == R.id.line_chart_tab_1 || tabId == R.id.line_chart_tab_3) {
                count = 0;
                for (Grid grid : diary.grids) {
                    if (grid.hasEditedContent()) {
                        count += tabId == R.id.line_chart_tab_1 ? 1 : ContentParser.parseContent(grid.content).length();
                    }
                }
            }
            long day = ViewUtils.getStartOfDay(diary.getCalendarByType());
            StatisticsActivity.DateStat stat = result.get(day);
            if (stat == null) {
                stat = new StatisticsActivity.DateStat();
                stat.timeMillis = day;
                result.put(day, stat);
            }
            stat.addDiary(diary, count);
        }
        return result;
    }

    /**
     * The edited grids of the current book's diaries under each question (grid title): the
     * top-question chart, whose taps open the Type_Question list of grids with the tapped title.
     */
    public static Map<String, List<Grid>> getGridsByQuestion() {
        Map<String, List<Grid>> result = new LinkedHashMap<>();
        for (Diary diary : diaries) {
            for (Grid grid : diary.grids) {
                if (grid.hasEditedContent()) {
                    List<Grid> grids = result.get(grid.title);
                    if (grids == null) {
                        grids = new ArrayList<>();
                        result.put(grid.title, grids);
                    }
                    grids.add(grid);
                }
            }
        }
        return result;
    }
}
