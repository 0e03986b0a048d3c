/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null only before that point. It also holds a single OnActivityResultListener slot, where
 * each set replaces the previous listener.
 */
package net.quasaro.app;

import android.app.Application;

import net.quasaro.app.ui.activity.OnActivityResultListener;

/**
 * The application: keeps its instance, and the one listener that BindAlipayActivity reports to.
 */
public class MyApp extends Application {
    private static MyApp instance;
    private OnActivityResultListener onActivityResultListener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    public OnActivityResultListener getOnActivityResultListener() {
        return onActivityResultListener;
    }
}
