/*
 * Lists the notification texts kept by NotificationsViewModel, newest first, with a toolbar action
 * to clear them. The view model is scoped to the activity, so the list outlives this fragment and
 * can be filled by other code using the same activity. The adapter is built directly on the view
 * model's list. It refreshes when the view model's LiveData reports an added item, or after the
 * delete action clears the list. The shared toolbar menu is inflated with its add and save items
 * hidden.
 */
package com.priririx.scannerswedge.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.ViewModelProvider;

import com.priririx.scannerswedge.R;
import com.priririx.scannerswedge.models.NotificationInfo;

import java.util.ArrayList;

public class NotificationsFragment extends ListFragment {

    private static final String TAG = "NotificationsFragment";
    private NotificationsViewModel notificationsViewModel;
    private ArrayAdapter<NotificationInfo> adapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Using requireActivity() as owner gives the same instance that the activity and its other
        // fragments get.
        notificationsViewModel =
                new ViewModelProvider(requireActivity()).get(NotificationsViewModel.class);

        final View root = inflater.inflate(R.layout.fragment_notifications, container, false);

        final ArrayList<NotificationInfo> items = notificationsViewModel.NotificationItems;
        // The adapter wraps this same ArrayList instance, so a change to NotificationItems shows
        // only after notifyDataSetChanged; resource 0 goes unused because getView inflates its own
        // row layout.
        adapter = new ArrayAdapter<NotificationInfo>(inflater.getContext(), 0, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                NotificationInfo item = items.get(position);

                // Rows scrolled off screen come back as convertView and are reused; only a fresh
                // row is inflated.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(
                            R.layout.notification_list_item, parent, false);
                }

                TextView notificationTimeTextView = convertView.findViewById(R.id.notification_time);
                TextView notificationTextView = convertView.findViewById(R.id.notification_text);

                notificationTimeTextView.setText(item.notificationTime);
                notificationTextView.setText(item.notificationText);

                return convertView;
            }
        };
        setListAdapter(adapter);

        // Tied to the view lifecycle, so the observer is removed when the view is destroyed; the
        // value matters only for the null check, since the list already holds the item.
        notificationsViewModel.getAddedNotification().observe(getViewLifecycleOwner(), notification -> {
            if(notification != null){
                adapter.notifyDataSetChanged();
            }
        });

        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        hideMenuItemById(menu, R.id.action_add);
        hideMenuItemById(menu, R.id.action_save);
    }

    private void hideMenuItemById(Menu menu, int menuItemId)
    {
        MenuItem item = menu.findItem(menuItemId);
        if(item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId){
            case R.id.action_delete:
                notificationsViewModel.clearNotifications();
                // The list was cleared in place, so the adapter must be told to redraw.
                adapter.notifyDataSetChanged();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
