/*
 * The reminder list that the Settings alarm row opens. The reminders belong to the logged-in user's
 * account on this device: they are fetched from the server when the screen opens and on refresh,
 * and every add, edit, switch and delete is sent to the server first; once it answers, the shared
 * RemainderTime.remainderTimeList is replaced (which posts RemainderChangedEvent and redraws the
 * list) and the reminder's WorkManager work is rescheduled or cancelled. A tap edits a reminder, its
 * switch turns it on or off, and a long press deletes it. The title sends a test notification, and
 * the settings button opens the guidance for reminders that do not show (RemainderSettingActivity).
 */
package io.git.zjoker.gj_diary.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.RemainderTime;
import io.git.zjoker.gj_diary.remainder.RemainderScheduler;
import io.git.zjoker.gj_diary.remainder.RemainderSettingActivity;
import io.git.zjoker.gj_diary.remainder.RemainderWork;
import io.git.zjoker.gj_diary.setting.dialog.RemainderTimePickDialog;
import io.git.zjoker.gj_diary.user.LoginActivity;
import io.git.zjoker.gj_diary.user.UserManager;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.LoginEvent;
import unnamed.RemainderChangedEvent;

public class RemainderTimeListActivity extends BaseActivity {

    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.add)
    FloatingActionButton addBtn;

    private final RemainderAdapter adapter = new RemainderAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.activity_remainder_time_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        onRefreshClick();
    }

    @OnClick(2131296384)
    public void onBackBtnClick() {
        onBackPressed();
    }

    /**
     * Reminders need an account, so without a logged-in user the login screen opens instead. A new
     * reminder starts from the default (08:00, default message) and is switched on when saved.
     */
    @OnClick(R.id.add)
    public void onAddBtnClick() {
        if (UserManager.getInstance().getUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        RemainderTime remainderTime = RemainderTime.getDefaultRemainderTime();
        remainderTime.opened = true;
        editRemainder(remainderTime, false);
    }

    /**
     * Fetches the user's reminders again; they replace the shared list and every one is
     * rescheduled.
     */
    @OnClick(2131297032)
    public void onRefreshClick() {
        LifecycleBinder.bindRxJava(this, UserManager.getInstance().fetchRemainders(
                list -> RemainderScheduler.getInstance().buildWorkFromRemainderList()));
    }

    /**
     * Posts a reminder notification at once, to check that reminders can show on this device.
     */
    @OnClick(2131297265)
    public void test() {
        RemainderWork.showNotification(this, App.getResString(2131755335), RemainderTime.Default_Message);
    }

    @OnClick(2131297036)
    public void onRemainderSettingClick() {
        startActivity(new Intent(this, RemainderSettingActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemainderChanged(RemainderChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    /**
     * The reminders belong to the account, so a login or logout fetches them again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        onRefreshClick();
    }

    /**
     * Opens the time and message picker on a copy of the reminder, so the listed one changes only
     * once the server has stored the edit.
     */
    private void editRemainder(RemainderTime remainderTime, boolean isUpdate) {
        Pair<Integer, Integer> time = remainderTime.splitTime();
        new RemainderTimePickDialog(this, time.first, time.second, remainderTime.message)
                .showRemainderDialog(isUpdate, (hour, minute, message) -> {
                    RemainderTime edited = copyOf(remainderTime);
                    edited.mergeAndSetTime(hour, minute);
                    edited.message = message;
                    saveRemainder(edited);
                });
    }

    private static RemainderTime copyOf(RemainderTime remainderTime) {
        RemainderTime copy = new RemainderTime(remainderTime.userId, remainderTime.deviceId,
                remainderTime.time, remainderTime.message, remainderTime.opened);
        copy.id = remainderTime.id;
        return copy;
    }

    /**
     * Stores the reminder on the server; the stored one replaces the listed reminder with its id or
     * is appended, and its work is rescheduled (or cancelled when it is switched off). When the
     * server refuses, the list is redrawn unchanged.
     */
    private void saveRemainder(RemainderTime remainderTime) {
        LifecycleBinder.bindRxJava(this, UserManager.getInstance().saveRemainder(remainderTime, saved -> {
            if (saved == null) {
                adapter.notifyDataSetChanged();
                return;
            }
            List<RemainderTime> list = new ArrayList<>(RemainderTime.remainderTimeList);
            int index = indexOf(list, saved.id);
            if (index >= 0) {
                list.set(index, saved);
            } else {
                list.add(saved);
            }
            RemainderTime.updateList(list, true);
            RemainderScheduler.getInstance().updateWork(saved, true);
        }));
    }

    private void deleteRemainder(RemainderTime remainderTime) {
        new GJDialog<>(this)
                .setMessage(getString(R.string.remainder_list_delete))
                .setNegativeButton(getString(2131755193), null)
                .setPositiveButton(getString(2131755306), (dialog, v) -> {
                    LifecycleBinder.bindRxJava(this, UserManager.getInstance().deleteRemainder(remainderTime, deleted -> {
                        if (!deleted) {
                            return;
                        }
                        List<RemainderTime> list = new ArrayList<>(RemainderTime.remainderTimeList);
                        int index = indexOf(list, remainderTime.id);
                        if (index >= 0) {
                            list.remove(index);
                        }
                        RemainderTime.updateList(list, true);
                        RemainderScheduler.getInstance().cancelWork(remainderTime.id);
                    }));
                    return false;
                })
                .show();
    }

    private static int indexOf(List<RemainderTime> list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    class RemainderAdapter extends RecyclerView.Adapter<RemainderVH> {
        @NonNull
        @Override
        public RemainderVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RemainderVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remainder_time, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RemainderVH holder, int position) {
            holder.bind(RemainderTime.remainderTimeList.get(position));
        }

        @Override
        public int getItemCount() {
            return RemainderTime.remainderTimeList.size();
        }
    }

    class RemainderVH extends RecyclerView.ViewHolder {
        final TextView timeV;
        final TextView messageV;
        final CompoundButton openedV;

        RemainderVH(@NonNull View itemView) {
            super(itemView);
            timeV = itemView.findViewById(R.id.remainder_time);
            messageV = itemView.findViewById(R.id.remainder_message);
            openedV = itemView.findViewById(R.id.remainder_opened);
            itemView.setOnClickListener(v -> editRemainder(current(), true));
            itemView.setOnLongClickListener(v -> {
                deleteRemainder(current());
                return true;
            });
            openedV.setOnClickListener(v -> {
                RemainderTime switched = copyOf(current());
                switched.opened = openedV.isChecked();
                saveRemainder(switched);
            });
        }

        private RemainderTime current() {
            return RemainderTime.remainderTimeList.get(getAdapterPosition());
        }

        void bind(RemainderTime remainderTime) {
            timeV.setText(remainderTime.time);
            messageV.setText(remainderTime.message);
            openedV.setChecked(remainderTime.opened);
        }
    }
}
