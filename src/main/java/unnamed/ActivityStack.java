/*
 * Keeps a process-wide stack of activities. Callers push each activity as it opens, look one up by
 * exact class name, or finish one or all of them, which also drops them from the stack. The single
 * instance is made lazily on first use, and the stack is made on the first push.
 */
package unnamed;

import android.app.Activity;

import java.util.Stack;

/**
 * 用于activity的管理
 */
public class ActivityStack {
    private static ActivityStack instance;
    private Stack<Activity> activities;

    /**
     * 获取单例
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 打开的activity则入栈
     */
    public void push(Activity a) {
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.add(a);
    }

    /**
     * 返回最新入栈的activity
     */
    public Activity peek() {
        // Needs at least one prior push; Stack.lastElement throws NoSuchElementException on an
        // empty stack.
        return activities.lastElement();
    }

    /**
     * 关闭指向的的activity
     */
    public void finishActivity(Activity a) {
        if (activities != null && activities.size() > 0 && a != null) {
            a.finish();
            activities.remove(a);
        }
    }

    /**
     * 查找activity
     */
    public Activity findActivity(String className) {
        try {
            // Matches the exact runtime class, not subclasses, and scans from the oldest entry. An
            // unknown name prints the trace and yields null.
            Class cls = Class.forName(className);
            for (Activity a : activities) {
                if (a.getClass().equals(cls)) {
                    return a;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将所有的activity关闭
     */
    public void finishAll() {
        if (activities != null) {
            while (activities.size() > 0) {
                Activity activity = peek();
                // finishActivity ignores null, so a null entry would never be removed; breaking
                // here stops an endless loop.
                if (activity == null) {
                    break;
                }
                finishActivity(activity);
            }
        }
    }
}
