package com.syneren.book.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syneren.android.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Follows the app's activities through Application.ActivityLifecycleCallbacks: which of them are
 * alive, which one is in front, and the route of each page as it opens.
 */
public class PageRouter implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "PageRouter";
    private static final PageRouter INSTANCE = new PageRouter();

    /**
     * Activities from creation until destruction; the last one created or resumed is last.
     * Guarded by this object, because getCurrentActivity is also called from worker threads.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final Set<PageRouteListener> listeners = new CopyOnWriteArraySet<>();
    private Application application;

    /**
     * Receives the route of every page that opens: the activity's class name.
     */
    public interface PageRouteListener {
        void recordRoute(String route);
    }

    public static PageRouter getInstance() {
        return INSTANCE;
    }

    private PageRouter() {
    }

    /**
     * Registers the lifecycle callbacks with the application; a new application starts from no
     * activities. splashClass is the app's entry page; it is followed like every other page
     * (SplashActivity leaves its own routes out itself).
     */
    public synchronized void init(Application application, Class<? extends Activity> splashClass) {
        if (this.application == application) {
            return;
        }
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        activities.clear();
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        Logger.debug(TAG, "init: entry page = " + splashClass.getName());
    }

    public void addListener(PageRouteListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PageRouteListener listener) {
        listeners.remove(listener);
    }

    /**
     * True from the creation of an activity of this class until its destruction. Creation counts,
     * not onStart: MainActivity routes its start URI from onCreate, and at that point it must
     * already count as started, or UriRouter would send the URI back to the splash.
     */
    public synchronized boolean isStarted(Class<?> activityClass) {
        for (Activity activity : activities) {
            if (activityClass.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The activity resumed last, or the one created last if it came later; null when none is
     * alive.
     */
    @Nullable
    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this) {
            activities.add(activity);
        }
        String route = activity.getClass().getName();
        for (PageRouteListener listener : listeners) {
            listener.recordRoute(route);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            activities.remove(activity);
        }
    }
}
