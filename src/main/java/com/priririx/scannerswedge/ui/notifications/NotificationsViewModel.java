/*
 * Holds the notification list shared by the notifications screen, capped at maxCountNotifications
 * entries. addNotification inserts each new entry at index 0 and publishes it through
 * addedNotification so observers can refresh. Entries past the cap are dropped from the end, where
 * the oldest are.
 */
package com.priririx.scannerswedge.ui.notifications;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.priririx.scannerswedge.models.NotificationInfo;

import java.util.ArrayList;

public class NotificationsViewModel extends ViewModel {

    private final int maxCountNotifications = 100;
    private MutableLiveData<NotificationInfo> addedNotification;
    public ArrayList<NotificationInfo> NotificationItems;

    public NotificationsViewModel() {
        NotificationItems = new ArrayList<>();
        addedNotification = new MutableLiveData<>();
    }

    public void addNotification(String notification){
        NotificationInfo notificationInfo = new NotificationInfo(notification);
        NotificationItems.add(0, notificationInfo);

        // LiveData.setValue must be called on the main thread.
        addedNotification.setValue(notificationInfo);

        removeExcessNotifications();
    }

    private void removeExcessNotifications(){
        int count = NotificationItems.size();

        // With 101 entries, the item at index 100 (the oldest) is removed and the loop stops at
        // 100.
        while (count > maxCountNotifications){
            NotificationItems.remove(count - 1);
            count = NotificationItems.size();
        }
    }

    public LiveData<NotificationInfo> getAddedNotification(){
        return addedNotification;
    }

    public void clearNotifications(){
        NotificationItems.clear();
    }
}
