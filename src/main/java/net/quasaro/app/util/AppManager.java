/*
 * Lazily created singleton holding a stack of the activities that called addActivity.
 * finishAllActivity finishes each one not already finishing and then empties the stack, and
 * AppExit does only that.
 */
package net.quasaro.app.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the activities that registered themselves, so they can all be closed at once.
 */
public class AppManager {
    private static AppManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so activities added later start a fresh set; an activity that
        // finished on its own stays listed until this point.
        activityStack.clear();
    }

    /**
     * 退出登录：关闭所有页面，不结束进程
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
