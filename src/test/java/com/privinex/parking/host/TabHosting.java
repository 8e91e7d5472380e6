package com.privinex.parking.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Tabs of activities (TabHost in an ActivityGroup, as MainActivity has) under Robolectric, set in robolectric.properties.
 * Robolectric's own TabHost and TabSpec shadows only record tabs (nothing in the TabWidget, no tab activity started),
 * so these empty shadows take their place and the platform's TabHost runs; and as the platform's ActivityThread cannot
 * start embedded activities here, LocalActivityManager starts each tab's activity through Robolectric (not shown in a
 * window of its own: its decor view goes into the tab content) and hands the group's resume, pause and destroy on to it.
 */
@Implements(TabHost.class)
public class TabHosting extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(LocalActivityManager.class)
    public static class LocalActivities {
        /**
         * In start order, so dispatchDestroy takes the tabs down in the order they were first
         * started.
         */
        private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
        /**
         * Resumed ids; resume and pause check this set, so no tab is resumed or paused twice
         * running.
         */
        private final Set<String> resumed = new HashSet<>();
        private String currentId;
        /**
         * While false, a tab started or switched to stays started but is not resumed until
         * dispatchResume.
         */
        private boolean groupResumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> activity = started.get(id);
            if (activity == null) {
                try {
                    // The intent needs an explicit component; without one this throws
                    // NullPointerException.
                    activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                            .create().start().postCreate(null);
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
                started.put(id, activity);
            }
            // The tab left is paused before the new one resumes, so only the current tab is ever
            // resumed.
            if (currentId != null && !currentId.equals(id)) pause(currentId);
            currentId = id;
            if (groupResumed) resume(id);
            return activity.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return currentId == null ? null : started.get(currentId).get();
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }

        @Implementation
        protected void dispatchResume() {
            groupResumed = true;
            if (currentId != null) resume(currentId);
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            groupResumed = false;
            if (currentId != null) pause(currentId);
        }

        /**
         * Stopping is left to dispatchDestroy, which stops each tab just before destroying it.
         */
        @Implementation
        protected void dispatchStop() {
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (String id : started.keySet()) {
                // Each tab goes through pause, if resumed, then stop, then destroy.
                pause(id);
                started.get(id).stop().destroy();
            }
            // Emptied so a later startActivity with a known id builds a new activity.
            started.clear();
            currentId = null;
        }

        private void resume(String id) {
            if (resumed.add(id)) started.get(id).resume();
        }

        private void pause(String id) {
            if (resumed.remove(id)) started.get(id).pause();
        }
    }
}
