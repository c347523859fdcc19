/*
 * Runs the app's main screen: a ViewPager2 pages through the diaries of one diary type in the
 * current diary book, and each page is a DiaryFragment. Beside the pager sit a drawer time line
 * (TimeLinePage) and a speed-dial menu. onCreate picks the launch diary, builds the TimeLinePage
 * and the DiaryPagerAdapter, and wires page changes, drawer events and local broadcasts. showDiary
 * is the shared path that syncs the diary book, the saved last-diary id, the time line selection
 * and the pager position. diaryType, pagerAdapter and DiaryDataManager.currentDiaryBook are state
 * that most handlers read and change, so a type or book switch is followed by reloadDiaries before
 * a diary is shown.
 */
package io.git.zjoker.gj_diary.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.SharedElementCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.backup.BackUpActivity;
import io.git.zjoker.gj_diary.base.AutoLockActivity;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.checker.SignatureVerifier;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.diary_book.DiaryBookListBottomSheet;
import io.git.zjoker.gj_diary.diary_book.dialog.DiaryBookEditDialog;
import io.git.zjoker.gj_diary.help.ScoreDialog;
import io.git.zjoker.gj_diary.last_year_today.LastYearTodayActivity;
import io.git.zjoker.gj_diary.main.dialog.TagListBottomSheet;
import io.git.zjoker.gj_diary.main.popup.MainPopupMenu;
import io.git.zjoker.gj_diary.pro.ProActivity;
import io.git.zjoker.gj_diary.setting.SettingActivity;
import io.git.zjoker.gj_diary.setting.dialog.WorkSpacePicker;
import io.git.zjoker.gj_diary.share.DiaryPreviewActivity;
import io.git.zjoker.gj_diary.share.SharePreviewActivity;
import io.git.zjoker.gj_diary.statistics.StatisticsActivity;
import io.git.zjoker.gj_diary.theme.ThemeListActivity;
import io.git.zjoker.gj_diary.time_line.TimeLinePage;
import io.git.zjoker.gj_diary.time_line.DiaryDiffer;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.user.UserManager;
import io.git.zjoker.gj_diary.utils.PermissionUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.SimpleAnimatorListener;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.AlertHelper;
import io.git.zjoker.gj_diary.utils.BackupManager;
import io.git.zjoker.gj_diary.utils.StorageUtils;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;
import io.git.zjoker.gj_diary.widget.HorScrollNotifyFrameLayout;
import io.git.zjoker.gj_diary.widget.LoadingDialog;
import io.git.zjoker.gj_diary.widget.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BackupPermissionEvent;
import unnamed.WeekStartEvent;
import unnamed.DiaryTemplateTypeEvent;
import unnamed.DiaryChangedEvent;
import unnamed.PreviewEvent;
import unnamed.ContentParser;
import unnamed.QuickReadEvent;
import io.reactivex.Observable;
import unnamed.VipEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PreferenceUtils;
import unnamed.PrivacyUtils;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as MainDiaryGridFragment.Callback, so the grid fragments report tag clicks and grid changes
 * back here.
 */
public class MainActivity extends BaseActivity implements MainDiaryGridFragment.Callback {
	@BindView(R.id.container)
	FrameLayout containerV;
	@BindView(R.id.left)
	ImageView preDiaryV;
	@BindView(R.id.right)
	ImageView nextDiaryV;
	@BindView(R.id.addDiaryV)
	ImageView addDiaryV;
	@BindView(R.id.todayV)
	ImageView todayV;
	@BindView(R.id.drawerLayout)
	public DrawerLayout drawerLayout;
	@BindView(R.id.openBackupLayout)
	View openBackupLayout;
	@BindView(R.id.diaryBookV)
	TextView diaryBookV;
	@BindView(R.id.topside)
	public View toolbar;
	@BindView(R.id.noticeTipV)
	View noticeTipV;
	@BindView(R.id.moreV)
	ImageView moreV;

	@BindView(R.id.bottomSheetLayout)
	BottomSheetLayout bottomSheetLayout;
	@BindView(R.id.mainBottomSheetLayout)
	BottomSheetLayout mainBottomSheetLayout;
	@BindView(R.id.lastYearTodayCardV)
	CardView lastYearTodayCardV;
	@BindView(R.id.lastYearTodayLayout)
	View lastYearTodayLayout;
	@BindView(R.id.lastYearTodayContentV)
	TextView lastYearTodayContentV;
	@BindView(R.id.horScrollNotifyFrameLayout)
	HorScrollNotifyFrameLayout horScrollNotifyFrameLayout;
	@BindView(R.id.viewPager)
	ViewPager2 viewPager;
	@BindView(R.id.speedDialView)
	SpeedDialView editBtn;

	/**
	 * Set in onCreate and reset to null in onDestroy, so other code can reach the live activity
	 * and sees null when none exists.
	 */
	public static MainActivity instance;
	private TimeLinePage timeLinePage;
	/**
	 * The diary type the pager lists. Every place that changes it (openDiary, the type items, book
	 * switches, recovery) then calls reloadDiaries, so the pager data matches the type again.
	 */
	private int diaryType;
	/**
	 * Created with the activity on the main thread. It delays the reset of the back-press flag,
	 * and onDestroy drops its pending callbacks.
	 */
	private Handler handler=new Handler();
	// the first scroll of the time line goes to the current diary immediately
	private boolean initialScroll = true;

	/**
	 * Index 0 disables the previous arrow, and the last index disables the next arrow. Disabled
	 * arrows get a theme tint, and enabled ones have their tint cleared. Example: with 3 pages at
	 * index 2, previous is enabled and tint-free, while next is disabled and tinted.
	 */
	private void updateArrowState(){
		int index = viewPager.getCurrentItem();
		preDiaryV.setEnabled( index>0);
		preDiaryV.setImageTintList(preDiaryV.isEnabled()?null:
				ColorStateList.valueOf(ViewUtils.getThemeColor(this, 2130969047)));
		nextDiaryV.setEnabled(index<viewPager.getAdapter().getItemCount()-1);

		nextDiaryV.setImageTintList(nextDiaryV.isEnabled()?null:
				ColorStateList.valueOf(ViewUtils.getThemeColor(this, 2130969047)));
	}

	/**
	 * isLayoutEnabled returns true, so this call sets the notice tip to GONE.
	 */
	private void updateNoticeTip() {
		noticeTipV.setVisibility(isLayoutEnabled()?View.GONE: View.VISIBLE);
	}


    @Override
    public int getLayoutId() {
        return 2131492908;
    }

    /**
     * True for 2000 ms after a first back press that reached the exit logic. A second press inside
     * that window leaves the activity.
     */
    private boolean exitPending;

	/**
	 * The first press shows a toast, arms exitPending and posts its reset 2000 ms later. A press
	 * before the reset runs the default back handling.
	 */
	private void handleBackPress() {
		if (exitPending) {
			super.onBackPressed();
		} else {
			exitPending = true;
			ToastUtils.show(this, getString(2131755138));
			handler.postDelayed(()->exitPending = false, 2000);
		}
	}
    /**
     * A showing sheet is dismissed first, then an open drawer is closed, and only when neither
     * applies does the double-press exit logic run.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else if(drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawer(Gravity.START);
        } else {
			handleBackPress();
		}
    }

	/**
	 * Creates the storage directories, records the agreed status as 1 and refreshes the notice
	 * tip.
	 */
	private void onBackupPermissionAgreed(){
		StorageUtils.checkDirs();
		PreferenceUtils.put("BackupPermissionTipAgreedStatus", 1);
		updateNoticeTip();
	}

	/**
	 * Uses the diff path of refreshDiaryList, so unchanged pages keep their fragments.
	 */
	private void reloadDiaries(){
		refreshDiaryList(false);
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBackupPermissionEvent(BackupPermissionEvent event) {
		hideBackupLayout();
	}

    /**
     * True when no agreement is required, or when the stored agreement version is at least 2. The
     * agree button in showPrivacyDialog stores exactly 2.
     */
    public static boolean isPrivacyAgreed(){
		return PrivacyUtils.isAgreementNotRequired()||PreferenceUtils.get("AgreePrivacyAndServerVersion", 0)>=2;
	}

	/**
	 * Clears the items before adding them again, so repeated calls (on a template type event, a
	 * book change or a state restore) do not duplicate items. The first item carries the type
	 * chips and the add-book item. The second item shares the current diary. The third item
	 * carries the filter toggle. All three listeners return false, so the menu closes after each.
	 */
	private void setupSpeedDial(){
        editBtn.clearActionItems();
        addSpeedDialItem(editBtn.addActionItem(createActionItem(2131231008, App.getResString(2131755915))), false, true, actionItem -> false);
        addSpeedDialItem(editBtn.addActionItem(createActionItem(2131231002, App.getResString(2131755812))), false, false, actionItem -> {
			SharePreviewActivity.launch(this, getCurrentDiary());
			return false;
        });
        addSpeedDialItem(editBtn.addActionItem(createActionItem(2131230990, App.getResString(2131755639))), true, false, actionItem -> false);
    }

	/**
	 * The item id is the number of items already added, so the three items get ids 0, 1 and 2 in
	 * order. This works because createActionItem runs as the argument, before addActionItem adds
	 * the item.
	 */
	private SpeedDialActionItem createActionItem(int iconRes, String label) {
		SpeedDialActionItem.Builder builder = new SpeedDialActionItem.Builder(editBtn.getActionItems().size(), iconRes);
		builder.setFabBackgroundColor(ViewUtils.getThemeColor(this, 2130968997));
		builder.setFabImageTintColor(ViewUtils.getThemeColor(this, 2130968996));
		builder.setLabel(label);
		builder.setLabelColor(ViewUtils.getThemeColor(this, 2130968997));
		builder.setLabelBackgroundColor(ViewUtils.getThemeColor(this, 2130968996));
		return builder.create();
	}

	/**
	 * Reverses showLastYearTodayCard: the card fades out over 200 ms, then the layout height
	 * animates from its current value to 0 over 200 ms, and finally the layout is set to GONE.
	 */
	private void hideLastYearToday() {
		lastYearTodayCardV.animate().alpha(0).setDuration(200).setListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				ValueAnimator animator = ObjectAnimator.ofInt(lastYearTodayLayout.getHeight(), 0);
				animator.addUpdateListener(animation1 -> {
					lastYearTodayLayout.getLayoutParams().height = (int) animation1.getAnimatedValue();
					lastYearTodayLayout.requestLayout();
				});
				animator.addListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						lastYearTodayLayout.setVisibility(View.GONE);
					}
				});
				animator.setDuration(200).start();
			}
		}).start();
	}

	private void editCurrentTemplate() {
		DiaryFragment curFragment = getCurrentFragment();
		if (curFragment == null){
			return;
		}
		curFragment.openTemplateEditor(-1, false);
	}

	/**
	 * FragmentStateAdapter tags its fragments with "f" plus the item id, and the item id here is
	 * diaryKey. The lookup therefore finds the current page's fragment, or returns null while that
	 * fragment does not exist yet.
	 */
	private DiaryFragment getCurrentFragment() {
		int curIdx = viewPager.getCurrentItem();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.format("f%s", pagerAdapter.getItemId(curIdx)));
		if (fragment instanceof DiaryFragment) {
			return (DiaryFragment) fragment;
		}
		return null;
	}

	/**
	 * Returns null when the pager index is past the data, for example right after the list
	 * shrinks. Callers such as Clear and onTagsClicked dereference the result without a check.
	 */
	private Diary getCurrentDiary() {
		int curIdx = viewPager.getCurrentItem();
		if (curIdx >= pagerAdapter.getData().size()) {
			return null;
		}
		return pagerAdapter.getData().get(curIdx);
	}

	/**
	 * Re-reads the sort order first, then creates and shows a new diary (scrolling the pager and
	 * selecting it in the time line), and finally refreshes the time line list.
	 */
	@OnClick(R.id.addDiaryV)
	public void onAddDiaryClick(){
		timeLinePage.reloadSortOrder();
		showDiary(DiaryDataManager.prepareDiary(DiaryDataManager.newDiary(0, true), true, 0), true, true);
		timeLinePage.refreshList(true);
	}

	/**
	 * Edits the current book. On save, the book is written to the database and the cache is
	 * cleared before applyDiaryBook reads the book again.
	 */
	private void showDiaryBookEditDialog() {
		DiaryBookEditDialog dialog = new DiaryBookEditDialog(this, DiaryDataManager.currentDiaryBook);
		dialog.showEditor(diaryBook -> {
			AppDataDB.getInstance().getDao().insertDiaryBook(diaryBook);
			DiaryDataManager.clearCache();
			applyDiaryBook(diaryBook);
		}, true);
	}

	/**
	 * Returns early when the layout is already GONE. Otherwise the layout slides down by its own
	 * layout height over 300 ms and is set to GONE when the slide ends.
	 */
	private void hideBackupLayout() {
		updateNoticeTip();
		if (openBackupLayout.getVisibility() == View.GONE) {
			return;
		}
		openBackupLayout.animate().translationY(openBackupLayout.getLayoutParams().height).setDuration(300).withEndAction(() -> openBackupLayout.setVisibility(View.GONE)).start();
	}

	private void clearCurrentDiary() {
		DiaryFragment fragment = getCurrentFragment();
		if (fragment != null) {
			fragment.resetDiaryAsNew();
		}
	}

	/**
	 * Looks up the path of a cloud backup that did not finish. An empty value means there is
	 * nothing to do, and a missing file drops the preference. Otherwise the resume runs
	 * asynchronously, bound to this activity's lifecycle. Any exception thrown while starting is
	 * printed and the screen carries on.
	 */
	private void resumeCloudBackup(){
		String unfinishedFile = PreferenceUtils.get("UnCompleteCloudBackupFile", "");
		try {
			if (TextUtils.isEmpty(unfinishedFile)) {
				return;
			}
			File file = new File(unfinishedFile);
			if (!file.exists()) {
				PreferenceUtils.remove("UnCompleteCloudBackupFile");
				return;
			}
			LifecycleBinder.bindSticky(this, ViewUtils.runAsync(() -> {
				//REMOVE file when same md5 or its a old file
				boolean finished = BackupManager.handleUnCompleteCloudBackup(true, unfinishedFile);
				// Cleans up only when the file sits directly in the backup directory. If the
				// backup finished, every file with the backup suffix is deleted. If it did not
				// finish, all of them except the unfinished file are deleted.
				if ((file.getParentFile().getAbsolutePath().equals(AppConstants.BACKUP_DIR))) {
					File backupDir = new File(AppConstants.BACKUP_DIR);
					// The filter returns false for every file, so listFiles only serves to visit
					// the files, and its returned array is discarded.
					backupDir.listFiles(f -> {
						if (f.getName().endsWith(AppConstants.BACKUP_FILE_SUFFIX)) {
							if (finished || !TextUtils.equals(file.getName(), f.getName())) {
								App.fileOps.deleteFile(f.getAbsolutePath());
							}
						}
						return false;
					});
				}
				return finished;
			}));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A stored check time of 0 means no check was recorded, and nothing happens. A nonzero time
	 * removes the compound drawables from the book title. Once the time elapsed since that stored
	 * time reaches the threshold, a dialog appears that cannot be cancelled, and its only button
	 * ends the process.
	 */
	private void checkApkSignatureTime(){
		long apkSignatureCheckTime = PreferenceUtils.get("APKSignatureCheckTime", 0L);
		if(apkSignatureCheckTime !=0) {
			diaryBookV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		}
		if(apkSignatureCheckTime !=0&& ViewUtils.getCurrentTime(true) - apkSignatureCheckTime >=
				ViewUtils.parseLong("604800000")){
			new GJDialog<>(this)
					.withTitle(2131755948)
					.setIcon(2131230886)
					.setMessage(App.getResString(2131755162))
					.setPositiveButton(ViewUtils.getConfirmText(this), (dialog, view) -> {
						android.os.Process.killProcess(android.os.Process.myPid());
						return false;
					}).setCancelableFlag(false)
					.canceledOnTouchOutside(false)
					.show();
		}
	}



	/**
	 * If the user has already agreed, the workspace is set up without re-initialising data,
	 * because onCreate already did it. Otherwise a dialog that cannot be cancelled shows the two
	 * policy links. Declining finishes the activity. Agreeing stores version 2 and runs
	 * resetWorkspace(true), which performs the login and data init that onCreate skipped.
	 */
	private void showPrivacyDialog() {
		if (isPrivacyAgreed()) {
			resetWorkspace(false);
		} else {
			GJDialog dialog = new GJDialog<>(this)
					.withTitle(App.getResString(2131755640) + App.getResString(2131755104) + App.getResString(2131755940))
					.linkifyMessage()
					.canceledOnTouchOutside(false)
					.setCancelableFlag(false);
			SpanTextBuilder builder = SpanTextBuilder.create();
			builder.append("　　" + App.getResString(2131755748));
			builder.append(String.format(" 《%s》", App.getResString(2131755640)), new ClickableSpan() {
				@Override
				public void onClick(@NonNull View view) {
					ViewUtils.openUrl(MainActivity.this, AppConstants.privacyPolicyUrl);
				}
			});
			builder.append(" "+App.getResString(2131755104)+" ");
			builder.append(String.format("《%s》", App.getResString(2131755940)), new ClickableSpan() {
				@Override
				public void onClick(@NonNull View view) {
					ViewUtils.openUrl(MainActivity.this, AppConstants.userPolicyUrl);
				}
			});
			builder.append(" "+App.getResString(2131755747));
			dialog.setMessage(builder.build())
					.setNegativeButton(App.getResString(2131755337), (dialog1, view) -> {
						finish();
						return false;
					})
					.setPositiveButton(App.getResString(2131755098), (dialog1, view) -> {
						PreferenceUtils.put("AgreePrivacyAndServerVersion", 2);
						resetWorkspace(true);
						return false;
					}).show();
		}
	}

	/**
	 * Runs at most once per calendar day, and only when the alert and the preference are both on.
	 * Today's time is stored before the query, so a day with no matching diaries still counts as
	 * shown. A click on the card opens the preview for one diary, or the list activity for
	 * several.
	 */
	private void showLastYearToday() {
		long lastTime = PreferenceUtils.get("LastShowLastYearDiaryTime", 0L);
		if (AlertHelper.getInstance().isEnabled(AlertHelper.LAST_YEAR_TODAY) && PreferenceUtils.get("PromptLastYearTodayDiary", true) && (lastTime==0||!ViewUtils.isSameDay(lastTime, ViewUtils.getTodayCalendar().getTimeInMillis()))){
			PreferenceUtils.put("LastShowLastYearDiaryTime", ViewUtils.getTodayCalendar().getTimeInMillis());
			List<Diary> lastYearToday = DiaryDataManager.getLastYearTodayDiaries();
			if(!lastYearToday.isEmpty()){
				showLastYearTodayCard(lastYearToday.size());
				lastYearTodayLayout.setOnClickListener(view -> {
					if (lastYearToday.size() == 1) {
						DiaryPreviewActivity.launch(this, lastYearToday.get(0), null);
					} else {
						startActivity(new Intent(this, LastYearTodayActivity.class));
					}
				});
			} else{
				lastYearTodayLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * When no workspace is stored, the picker asks for one. After the pick, the legacy folders are
	 * migrated on the io scheduler and onDone runs on the main thread, on error as well, so the
	 * picker always completes. onBackupPermissionAgreed then runs straight away, without waiting
	 * for the picker.
	 */
	@SuppressLint("WrongConstant")
	private void initWorkspace(){
		openBackupLayout.setVisibility(View.GONE);
		if(TextUtils.isEmpty(PreferenceUtils.get("WorkSpace", ""))){
			new WorkSpacePicker()
					.chooseWorkSpace(this, onDone -> LifecycleBinder.bindRxJava(this, Observable.just("1").doOnNext(s -> {
						BackupManager.migrateLegacyBackupFolders();
						BackupManager.migrateLegacyDataFolder();
					}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
							.subscribe(s -> onDone.run(), e -> onDone.run())));
		}
		onBackupPermissionAgreed();
	}

	/**
	 * Only the first call passes true, because the flag is cleared after use.
	 */
	public void scrollToCurrentDiary(){
		timeLinePage.scrollToDiary(getCurrentDiary(),initialScroll);
		initialScroll = false;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		if(isPrivacyAgreed()) {
            UserManager.getInstance().login(this);
        }
		ContentParser.attach(this);
		//show error when signature changed
		if (!SignatureVerifier.isSignatureValid()) {
			ToastUtils.show(this, getString(2131755162));
		}
		// When App.recreatingActivities lists this class, the activity is being recreated: the
		// data is not initialised again, and the last viewed diary of the current book is
		// restored.
		boolean shouldInit = !App.recreatingActivities.contains(MainActivity.class);
		if (shouldInit) {
			DiaryDataManager.init();
		}

		Diary launchDiary = null;
		if(!shouldInit){
			DiaryBook diaryBook = DiaryDataManager.currentDiaryBook;
			Diary fromBook = DiaryDataManager.getDiaryById(ViewUtils.getLastDiaryId(diaryBook.id));
			if(fromBook!=null){
				launchDiary = fromBook;
			}
		}
		// Falls back to the default diary of the book's first available type, or of type 0 when
		// the book lists no types.
		if(launchDiary==null){
			List<Integer> avalibleTypes = DiaryDataManager.currentDiaryBook.getAvalibleTypes();
			launchDiary = DiaryDataManager.getDefaultDiary(avalibleTypes.isEmpty()?0:avalibleTypes.get(0));
		}
		diaryType = launchDiary.type;
		openBackupLayout.setVisibility(View.GONE);
		timeLinePage = new TimeLinePage(drawerLayout, findViewById(R.id.drawerTimeLineLayout), launchDiary.id, mainBottomSheetLayout, new TimeLinePage.DiaryActionListener() {
			private void openDiary(Diary diary){
				// Switches the type and reloads first, so the pager list holds the diary before
				// showDiary looks up its index.
				if (diaryType != diary.type){
					diaryType = diary.type;
					reloadDiaries();
				}
				showDiary(diary, true, true);
			}
			@Override
			public void onDiaryOpened(Diary diary) {
				openDiary(diary);
			}

			@Override
			public void onDiaryCreated(Diary diary, boolean save, String type) {
				openDiary(diary);
			}

			@Override
			public void onDiariesDeleted() {
				// Clamps the page index to the shrunken list. Example: at index 4 with 3 remaining
				// diaries, the pager moves to index 2.
				int currentIndex = viewPager.getCurrentItem();
				viewPager.setCurrentItem(Math.min(currentIndex, pagerAdapter.getData().size() - 1), false);
			}

			@Override
			public void onDiaryListUpdated(List<Diary> list) {
				reloadDiaries();
			}
		});
		horScrollNotifyFrameLayout.setHorScrollCallback(new HorScrollNotifyFrameLayout.SwipeBackListener() {
			@Override
			public void onSwipeBack() {
				scrollToCurrentDiary();
			}
		});
		// User swipes stay off here. onQuickReadEvent turns them back on when quick read is off.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setUserInputEnabled(false);

		// The initial list is the sorted diaries of diaryType. refreshAll adds today's diary to
		// it.
		pagerAdapter = new DiaryPagerAdapter(getSupportFragmentManager(), getLifecycle(), TimeLinePage.sortDiaries(diaryType));
		viewPager.setAdapter(pagerAdapter);
		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				currentPosition = position;
				if (position < pagerAdapter.getData().size()) {
					Diary diary = pagerAdapter.getData().get(position);
					showDiary(diary, false, true);
				}
				int todayIndex = indexOfDiary(DiaryDataManager.getTodayDiary(diaryType, true));
				if (todayIndex == position) {
					todayV.setVisibility(View.GONE);
				} else {
					todayV.setVisibility(View.VISIBLE);
				}

				updateArrowState();
			}
		});
		drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				// An open drawer dismisses any sheet and scrolls the time line to the current
				// diary.
				super.onDrawerOpened(drawerView);
				bottomSheetLayout.dismissSheet();
				scrollToCurrentDiary();
			}
		});

		if (!shouldInit) {
			Diary restoredDiary = launchDiary;
			// Posted so that the time line scrolls after the drawer has been laid out.
			drawerLayout.post(() -> timeLinePage.scrollListToDiary(restoredDiary.getCalendarByType()));
		}
		showDiary(launchDiary, true, false);


		// Clearing the recreation marker means the next creation initialises again. The lock
		// screen opens only on a fresh start with a lock and an auto-lock time set.
		if (!ViewUtils.isLockEnabled() || PreferenceUtils.get("AutoLockTime", -1L) == -1L || !shouldInit) {
			App.recreatingActivities.remove(MainActivity.class);
		} else {
			AutoLockActivity.launch(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(scrollToCurrentAction);
		filter.addAction(BackUpActivity.ACTION_RECOVERY_FROM_BACKUP);
		filter.addAction(SettingActivity.ACTION_SETTING_CHANGED);
		// The scroll action refreshes the current page's grid, after scrollToGrid has set
		// targetIndex. A recovery from backup keeps diaryType when the book still lists it and
		// otherwise switches to the book's first type. It then reloads, re-reads the sort order
		// and jumps to today.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (TextUtils.equals(scrollToCurrentAction, action)) {
					DiaryFragment curFragment = getCurrentFragment();
					if (curFragment != null) {
						curFragment.refreshGrid();
					}
				} else if(TextUtils.equals(BackUpActivity.ACTION_RECOVERY_FROM_BACKUP, action)){
					List<Integer> avalibleTypes = DiaryDataManager.currentDiaryBook.getAvalibleTypes();
					if(!avalibleTypes.contains(diaryType)){
						diaryType = avalibleTypes.get(0);
					}
					reloadDiaries();
					timeLinePage.reloadSortOrder();
					onTodayClick();
				}
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		new LoadingDialog(this);

		// The time line also opens when the settings' opening at launch is the diary list (1).
		if (shouldInit && (PreferenceUtils.get("TimeLineDefaultOpen", false) || PreferenceUtils.get("DiaryOpenStrategyLaunching", 0) == 1)) {
			// Waits for layout and then another 500 ms before scrolling the time line.
			ViewUtils.runOnLayout(drawerLayout, () -> drawerLayout.postDelayed(this::scrollToCurrentDiary, 500));
		}
		if(shouldInit) {
			// Runs only on a fresh start, 1000 ms after creation.
			drawerLayout.postDelayed(this::showLastYearToday, 1000);
		}
		if(shouldInit) {
			// Runs only on a fresh start. On recreation, onRestoreInstanceState builds the speed
			// dial.
			setupSpeedDial();
		}
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                DiaryFragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    currentFragment.mapSharedElements(names, sharedElements);
                }
            }
        });
        // Applies the current quick read state once, before any event arrives.
        onQuickReadEvent(QuickReadEvent.current());
	}

	/**
	 * The local broadcast action that scrollToGrid sends and the receiver in onCreate handles.
	 */
	public static String scrollToCurrentAction = "ScrollToCurrentGird";
	/**
	 * Written by scrollToGrid just before it broadcasts.
	 */
	public static int targetIndex ;
	/**
	 * Mirrors the selected pager page and is updated in onPageSelected.
	 */
	public static int currentPosition ;
	private BroadcastReceiver receiver;
	@Override
	protected void onDestroy() {
		// Drops the pending back-press reset and unregisters the receiver before the instance is
		// cleared.
		handler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
		instance = null;
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDiaryChangedEvent(DiaryChangedEvent event) {
		// Replaces the stored diary only when its content differs. No notify call is made here.
		pagerAdapter.updateDiary(event.diary);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDiaryTemplateTypeEvent(DiaryTemplateTypeEvent event) {
		setupSpeedDial();
	}

	@Override
	public View getTitleBar() {
		return findViewById(2131296804);
	}

	@OnClick(2131296769)
	public void onLeftClick(){
		// Clamped at 0, so on the first page the pager stays put.
		viewPager.setCurrentItem(Math.max(viewPager.getCurrentItem() - 1, 0));
	}
	@OnClick(2131297047)
	public void onRightClick(){
		// Clamped at the last index, so on the last page the pager stays put.
		viewPager.setCurrentItem(Math.min(viewPager.getCurrentItem() + 1, viewPager.getAdapter().getItemCount()-1));
	}

	@OnClick(2131296811)
	public void onMenuBtnClick(){
		scrollToCurrentDiary();
	}

	/**
	 * Filter toggle state shared through a static field. The filter view shows it as its selected
	 * state, and toggling it rebinds every page.
	 */
	public static boolean filterOn;
    /**
     * Adds extra views to one speed-dial item. A diary item gets the filter image. A book item
     * gets one chip for each type 3 down to 0 that has a template id other than 0. Each chip is
     * inserted at index 0, so the chips end up in order 0 to 3. With fewer than four chips, an
     * add-book view is inserted to their left. Example: templates for types 0 and 2 give the row
     * add-book, 0, 2, followed by the item's own views.
     */
    private void addSpeedDialItem(FabWithLabelView view, boolean isDiary, boolean showDiaryBook, SpeedDialView.OnActionSelectedListener onActionSelectedListener) {
		SquareImageView filterV = null;
		if(isDiary) {
			int padding = ViewUtils.dpToPx(this, 12);
			filterV = new SquareImageView(this);
			filterV.setImageDrawable(ContextCompat.getDrawable(this, 2131231146));
			filterV.setBackgroundResource(2131230826);
            filterV.setSelected(filterOn);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			filterV.setPadding(padding, padding, padding, padding);
			filterV.setBaseLine(1);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.rightMargin = ViewUtils.dpToPx(this, 4);
			view.addView(filterV, 0, params);
		} else{
			if(showDiaryBook) {
				int count = 0;
				for (int i = 3; i >= 0; i--) {
					if (DiaryDataManager.currentDiaryBook.getTemplateId(i) != 0) {
						count++;
						View typeItemV = LayoutInflater.from(this).inflate(2131493126, view, false);
						final TextView textV = typeItemV.findViewById(R.id.nameV);
						textV.setText(TipLibActivity.typeName(i));
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(this, 40));
						params.gravity = Gravity.CENTER_VERTICAL;
						typeItemV.setMinimumWidth(ViewUtils.dpToPx(this, 40));
						view.addView(typeItemV, 0, params);
						final int finalI = i;
						typeItemV.setOnClickListener(v -> {
							diaryType = finalI;
							reloadDiaries();
							onTodayClick();
							editBtn.close(true);
						});
					}
				}
				if(count<4){
					View addBookItemV = LayoutInflater.from(this).inflate(2131493127, view, false);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(this, 42),  ViewUtils.dpToPx(this, 42));
					params.gravity = Gravity.CENTER_VERTICAL;
					view.addView(addBookItemV, 0, params);
					addBookItemV.setOnClickListener(v -> {
						showDiaryBookEditDialog();
						editBtn.close(true);
					});
				}
			}
		}

		final ImageView finalFilterV = filterV;
		// The wrapper toggles the filter first, when the item has one, then runs the given
		// listener. It closes the menu unless the listener returned true. A null listener is
		// passed on unchanged.
		SpeedDialView.OnActionSelectedListener selectedListener = onActionSelectedListener!=null?actionItem -> {
            if(finalFilterV!=null) {
                finalFilterV.setSelected(filterOn=!filterOn);
                pagerAdapter.notifyDataSetChanged();
            }
            boolean interrupted = onActionSelectedListener.onActionSelected(actionItem);
			if(!interrupted){
				editBtn.close(true);
			}
			return interrupted;
        }:onActionSelectedListener;
		view.setOnActionSelectedListener(selectedListener);
    }

	/**
	 * Does nothing until onCreate has built the adapter, which can matter for events that arrive
	 * early. The new list is sorted with today's diary added. With rebind, all data is replaced
	 * and the adapter is notified.
	 */
	private void refreshDiaryList(boolean rebind){
		if(pagerAdapter==null){
			return;
		}
		List<Diary> diaries = TimeLinePage.sortDiaries(diaryType);
		pagerAdapter.addTodayAndSort(diaries);
		if(rebind) {
			pagerAdapter.refreshAll(diaries, true);
		} else {
			// A relayout or a type change replaces the data and notifies the whole adapter. Other
			// changes replace the data without notifying and then report each range as a start
			// index and a count. With no changes, the data is left untouched.
			new DiaryDiffer(pagerAdapter.getData(), diaries).dispatchDiff((needsRelayout, list) -> {
                // Compares the type of the first listed diary with diaryType to detect a switch of
                // type.
                boolean typeChanged = !pagerAdapter.getData().isEmpty() && pagerAdapter.getData().get(0).type != diaryType;
				if (needsRelayout || typeChanged || !list.isEmpty()) {
                    if (needsRelayout||typeChanged) {
                        pagerAdapter.refreshAll(diaries, true);
                    } else {
						pagerAdapter.refreshAll(diaries, false);
						for (Pair<Integer, Integer> pair : list) {
							pagerAdapter.notifyItemRangeChanged(pair.first, pair.second);
						}
					}
				}
			});
		}
	}

	/**
	 * Linear scan by diaryKey. It returns -1 when the diary is not listed or the adapter does not
	 * exist yet.
	 */
	private int indexOfDiary(Diary diary){
		if (pagerAdapter == null) {
			return -1;
		}
		for (int i = 0; i < pagerAdapter.getData().size(); i++) {
			Diary diary1 = pagerAdapter.getData().get(i);
			if (diaryKey(diary) == diaryKey(diary1)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Hashes the id and the type together. The result serves as the pager item id and in the
	 * fragment tags, so diaries with equal keys are treated as the same page.
	 */
	public static long diaryKey(Diary diary) {
		return Objects.hash(diary.id, diary.type);
	}

	@Override
	public void onTagsClicked(){
		// Opens the tag sheet with the current diary's tag ids. Changed ids go to the current
		// page. Edited or deleted tags rebind both the pager and the time line.
		new TagListBottomSheet(bottomSheetLayout, getCurrentDiary().toTagIdList(), new TagListBottomSheet.Callback() {
			@Override
			public void onTagIdsChanged(List<Long> tagIds) {
				getCurrentFragment().setTagIds(tagIds);
			}

			@Override
			public void onTagEdited(Tag tag) {
				refreshDiaryList(true);
				timeLinePage.refreshData(true);
			}

			@Override
			public void onTagsDeleted() {
				refreshDiaryList(true);
				timeLinePage.refreshData(true);
			}
		}).show();
	}

	@OnClick(R.id.moreV)
	public void onMoreBtnClick(View view){

		// Dispatches on the menu item's tag, and unknown tags do nothing. After Statistics
		// returns, the score dialog may appear. Clear asks for confirmation only when the diary
		// has content, and otherwise does nothing.
		new MainPopupMenu(this, view,
				(menuPosition, menu) -> {
					DialogConfig menuItem = menu.getItems().get(menuPosition);
					switch (menuItem.tag) {
						case "BackupAndRecovery":
							startActivity(new Intent(this, BackUpActivity.class));
							break;
						case "Statistics":
							PermissionUtils.startForResult(MainActivity.this, new Intent(this, StatisticsActivity.class),
									(resultCode, data) -> {
										ScoreDialog.showIfDue(this, ScoreDialog.Trigger.EnterStatistic);
									});
							break;
						case "CurDiaryBook":
							showDiaryBookEditDialog();
							break;
						case "Setting":
							startActivity(new Intent(this, SettingActivity.class));
							break;
						case "Share":
							SharePreviewActivity.launch(this, getCurrentDiary());
							break;
						case "Clear":
							if (getCurrentDiary().hasContent()) {
								new GJDialog<>(MainActivity.this)
										.setIcon(2131230886)
										.withTitle(getString(2131755339))
										.setMessage(getString(2131755888))
										.setMessageColor(2130969477)
										.setNegativeButton(getString(2131755193), null)
										.setPositiveTextColor(2130968615)
										.setPositiveButton(App.getResString(2131755306),
												(dialog, view1) -> {
													clearCurrentDiary();
													return false;
												})
										.show();
							}
							break;
						case "Theme":
							startActivity(new Intent(MainActivity.this, ThemeListActivity.class));
							break;
						case "DiaryBooks":{
							showDiaryBookList();
						}break;
						case "LastYearToday":
							AlertHelper.getInstance().showConfirm(AlertHelper.LAST_YEAR_TODAY, this, () ->
									startActivity(new Intent(this, LastYearTodayActivity.class)));
							break;
						case "EditTemplate":
							editCurrentTemplate();
							break;
						default:
							break;
					}
				}).show();
	}

	@OnClick(R.id.diaryBookV)
	public void showDiaryBookList(){
		// Choosing the book that is already current does nothing.
		new DiaryBookListBottomSheet(bottomSheetLayout, new DiaryBookListBottomSheet.OnBookChangeListener() {
			@Override
			public void onBookSelected(DiaryBook diaryBook) {
				if (DiaryDataManager.currentDiaryBook.id == diaryBook.id) {
					return;
				}
				// The book is persisted and the cache cleared before the type check and the
				// reload, so the pager and the time line read the new book. The event posted at
				// the end rebuilds the speed dial through onDiaryTemplateTypeEvent.
				setCurrentDiaryBook(diaryBook);
				// the pages and the time line show the diaries of the chosen book
				DiaryDataManager.clearCache();
				List<Integer> avalibleTypes = diaryBook.getAvalibleTypes();
				if (!avalibleTypes.contains(diaryType)) {
					diaryType = avalibleTypes.get(0);
				}
				reloadDiaries();
				timeLinePage.reset();
				Diary diary = DiaryDataManager.getDefaultDiary(diaryType);
				showDiary(diary, true, true);
				EventBus.getDefault().post(new DiaryTemplateTypeEvent());
			}

			@Override
			public void onBookEdited(DiaryBook diaryBook) {
				// An edit to the current book is applied fully. An edit to any other book only
				// refreshes the time line's book list.
				DiaryDataManager.clearCache();
				if (diaryBook.id == DiaryDataManager.currentDiaryBook.id) {
					applyDiaryBook(diaryBook);
				} else{
					timeLinePage.refreshBooks();
				}
			}
		}).show();
	}

	/**
	 * Returns true in every case, so updateNoticeTip keeps the notice tip hidden.
	 */
	public static boolean isLayoutEnabled() {
		return true;
	}

	/**
	 * Whether the storage permission the backups need is held; BackUpActivity shows its
	 * permission tip while it is not.
	 */
	public static boolean hasStoragePermission() {
		return PermissionUtils.hasPermissions(App.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	public void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate: resume any unfinished cloud backup, then the privacy or workspace
		// flow, then the signature time check.
		resumeCloudBackup();
		showPrivacyDialog();
		checkApkSignatureTime();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPreviewEvent(PreviewEvent event) {
		if (event.isPreview) {
			editBtn.hide();
		} else {
			editBtn.show();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onQuickReadEvent(QuickReadEvent event) {
		// Quick read turns off swiping. The arrows follow their own flag, independent of quick
		// read.
		viewPager.setUserInputEnabled(!event.quickRead);
		int visibility;
		if (event.showArrows) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		preDiaryV.setVisibility(visibility);
		nextDiaryV.setVisibility(visibility);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Rebuilds the speed dial after a restore, because onCreate builds it only on a fresh
		// start.
		setupSpeedDial();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVipEvent(VipEvent event) {
		TimeLinePage page = timeLinePage;
		// Guards against an event that arrives before onCreate has created the page.
		if (page != null) {
			page.onVipChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setWeekStartEvent(WeekStartEvent event) {
		// Rebinds all pages so their grids pick up the new week start.
		refreshDiaryList(true);
	}

	@Override
	public void onGridsChanged() {

	}

	/**
	 * The title is bold, and the count line is 0.8 times the size in a theme color. The card
	 * starts transparent while the layout height grows from 0 to 80 dp over 200 ms. The card then
	 * fades in over 200 ms and hides itself again 5000 ms later.
	 */
	private void showLastYearTodayCard(int size) {
		SpanTextBuilder builder = SpanTextBuilder.create();
		builder.append(App.getResString(2131755486), new StyleSpan(Typeface.BOLD));
		builder.append(String.format("\n" + App.getResString(2131755403), size), new RelativeSizeSpan(0.8f), new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)));
		lastYearTodayContentV.setText(builder.build());
		lastYearTodayCardV.setAlpha(0);
		lastYearTodayLayout.setVisibility(View.VISIBLE);
		ValueAnimator animator = ObjectAnimator.ofInt(0, ViewUtils.dpToPx(this, 80));
		animator.addUpdateListener(animation2 -> {
			lastYearTodayLayout.getLayoutParams().height = (int) animation2.getAnimatedValue();
			lastYearTodayLayout.requestLayout();
		});
		animator.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				lastYearTodayCardV.animate().alpha(1).setDuration(200)
						.setListener(new SimpleAnimatorListener() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								lastYearTodayCardV.postDelayed(()->hideLastYearToday(), 5000);
							}
						}).start();
			}
		});
		animator.setDuration(200).start();
	}

	/**
	 * When true, also logs in and initialises the data, because onCreate skipped the login before
	 * agreement. WinTip is written as true once, when it is absent and pro is usable.
	 */
	private void resetWorkspace(boolean noDatabase) {
		initWorkspace();
		if(noDatabase) {
			UserManager.getInstance().login(this);
			DiaryDataManager.init();
		}
		if(!PreferenceUtils.contains("WinTip")&& ProActivity.canUsePro()){
			PreferenceUtils.put("WinTip", true);
		}
	}

	/**
	 * Updates the current book, its title and the time line. If the book no longer lists
	 * diaryType, the type switches to the first one, and the pager reloads and shows that type's
	 * default diary. The speed dial is rebuilt at the end, so the type chips match the book.
	 */
	private void applyDiaryBook(DiaryBook diaryBook) {
		DiaryDataManager.currentDiaryBook = diaryBook;
		diaryBookV.setText(diaryBook.name);
		DiaryDataManager.clearCache();
		timeLinePage.onDiaryBookChanged();
		List<Integer> avalibleTypes = diaryBook.getAvalibleTypes();
		if (!avalibleTypes.contains(diaryType)) {
			diaryType = avalibleTypes.get(0);
			reloadDiaries();
			showDiary(DiaryDataManager.getDefaultDiary(diaryType), true, true);
		}
		setupSpeedDial();
	}

	/**
	 * Also persists the book id in preferences.
	 */
	public static void setCurrentDiaryBook(DiaryBook diaryBook) {
		DiaryDataManager.currentDiaryBook = diaryBook;
		PreferenceUtils.put("CurSelectDiaryBookId", DiaryDataManager.currentDiaryBook.id);
	}

	/**
	 * Arguments for a new DiaryFragment: the diary at that position, its index, and flags for rich
	 * text and editing.
	 */
	private Bundle buildDiaryArgs(int position) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("Diary", pagerAdapter.getData().get(position));
		bundle.putBoolean("RenderRichText", true);
		bundle.putBoolean("CanEdit", true);
		bundle.putInt("DiaryIndex", position);
		return bundle;
	}

	/**
	 * Sets targetIndex before broadcasting, so the receiver's grid refresh can read it.
	 */
	public static void scrollToGrid(int index, Context context) {
		targetIndex = index;
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(scrollToCurrentAction));
	}

	private void showDiary(Diary diary, boolean scrollPager, boolean selectInTimeLine) {
		// A diary from another book switches the current book to that book first.
		if (DiaryDataManager.currentDiaryBook.id != diary.diaryBookId) {
			setCurrentDiaryBook(AppDataDB.getInstance().getDao().getDiaryBook(diary.diaryBookId));
		}
		// Stores the id that onCreate reads back on recreation to reopen this diary.
		ViewUtils.saveLastDiaryId(DiaryDataManager.currentDiaryBook.id, diary.id);
		if (selectInTimeLine) {
			timeLinePage.selectDiary(diary);
		}
		if (scrollPager) {
			// If the diary is not in the list, the index is -1. Callers rely on the list
			// containing the diary, for example today's diary, which addTodayAndSort always adds.
			viewPager.setCurrentItem(indexOfDiary(diary), false);
		}
		diaryBookV.setText(diary.diaryBookName);
	}

    //region adapter
	private DiaryPagerAdapter pagerAdapter;

	@OnClick(R.id.todayV)
	public void onTodayClick(){
		// Does nothing when today's diary is not in the list.
		int todayIndex = indexOfDiary(DiaryDataManager.getTodayDiary(diaryType, true));
		if (todayIndex != -1) {
			viewPager.setCurrentItem(todayIndex, false);
		}
	}

	/**
	 * Item ids are diaryKey values, so fragments follow their diaries through reorders.
	 * containsItem scans the same ids, so fragments whose diary left the list can be dropped.
	 */
	private class DiaryPagerAdapter extends FragmentStateAdapter {
		private List<Diary> data = new ArrayList<>();

		public DiaryPagerAdapter(@NonNull FragmentManager fragmentManager,
								 @NonNull Lifecycle lifecycle,
								 List<Diary> diaries) {
			super(fragmentManager, lifecycle);
			refreshAll(diaries, false);
		}

		@Override
		public boolean containsItem(long itemId) {
			for(int i=0;i<getItemCount();i++){
				if(getItemId(i)==itemId){
					return true;
				}
			}
			return false;
		}

		@NonNull
		@Override
		public Fragment createFragment(int position) {
			return DiaryFragment.newInstance(buildDiaryArgs(position));
		}

		public List<Diary> getData() {
			return data;
		}

		@Override
		public int getItemCount() {
			// Returns 0 for a null list.
			return data != null ? data.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			return diaryKey(getData().get(position));
		}

		@Override
		public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {
			super.onBindViewHolder(holder, position, payloads);
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.format("f%s", getItemId(position)));
			if (fragment instanceof DiaryFragment) {
				((DiaryFragment)fragment).updateDiary(data.get(position));
			}
		}

		public void refreshAll(List<Diary> diaries, boolean notify) {
			// Today's diary is added and the list sorted with the time line comparator on every
			// refresh.
			data.clear();
			data.addAll(diaries);
			addTodayAndSort(data);
			if(notify) {
				notifyDataSetChanged();
			}
		}

		private void addTodayAndSort(List<Diary> diaries) {
			addIfMissing(diaries, DiaryDataManager.getTodayDiary(diaryType, true));
			Collections.sort(diaries, new TimeLinePage.DiaryComparator(true));
		}

		private void updateDiary(Diary diary) {
			// Does nothing for a diary that is not in the list.
			int pos = indexOfDiary(diary);
			if (pos != -1) {
				Diary oldDiary = data.get(pos);
				if (!oldDiary.isContentEquals(diary)) {
					data.set(pos, diary);
				}
			}
		}

		// keeps today's diary in the list
		private void addIfMissing(List<Diary> diaries, Diary diary) {
			// Relies on Diary.equals to spot today's diary. A diary that is not equal gets added
			// again.
			if (!diaries.contains(diary)) {
				diaries.add(diary);
			}
		}
	}
    //endregion
}
