/*
 * Keeps one shared list of started activities so they can all be finished together.
 */
package com.tornero.peopledeputies;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出登录或退出应用时一并关闭
 */
public class ActivityCollector {

    private static final ActivityCollector INSTANCE = new ActivityCollector();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityCollector getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes them in the order they were added, then empties the list so a second call finishes
     * nothing again.
     */
    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Both aliases just call finishAll.
     */
    public void clearAll() {
        finishAll();
    }

    public void finishAllActivities() {
        finishAll();
    }
}
