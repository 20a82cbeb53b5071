/*
 * Keeps a process-wide list of open activities so pages can be closed by class name or all at
 * once. Each activity has to add itself with addActivity and take itself out with removeActivity.
 * The single instance is created eagerly and keeps its list for the life of the process.
 */
package com.drarafen.app.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/*
*Activity管理：按类名关闭页面、退出应用
*/

public class ExitApp {

    private static final ExitApp instance = new ExitApp();
    private List<Activity> activityList = new ArrayList<>();

    private ExitApp() {
    }

    public static ExitApp getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    //关闭指定类名的页面
    public void finishActivity(String className) {
        // Loops over a copy because matching entries are removed from the live list inside the
        // loop. Every registered instance whose fully qualified class name matches is finished,
        // not just the first.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
                activityList.remove(activity);
            }
        }
    }

    //关闭所有页面
    public void exit() {
        for (Activity activity : new ArrayList<>(activityList)) activity.finish();
        activityList.clear();
    }
}
