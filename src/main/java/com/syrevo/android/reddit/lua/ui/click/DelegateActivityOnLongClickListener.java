/*
 * Routes a long click to a public method on the hosting activity, found by reflection from the
 * name given to setMethodName. The method's Boolean result, if it returns one, decides whether the
 * long click is consumed.
 */
package com.syrevo.android.reddit.lua.ui.click;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Method;

import app.util.ContextActivities;

public class DelegateActivityOnLongClickListener implements View.OnLongClickListener {
    private String methodName;
    
    public boolean onLongClick(View v) {
        Activity activity = ContextActivities.findActivity(v.getContext());
        // Returning false leaves the long click unconsumed when no activity can be found.
        if (activity == null) return false;
        
        try {
            Method m = activity.getClass().getMethod(methodName, View.class);
            Object ret = m.invoke(activity, v);
            // A void target yields null, and any other non-Boolean result also counts as consumed.
            // So only an explicit Boolean false lets the event pass on.
            return ret instanceof Boolean ? (Boolean) ret : true;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no method "+methodName+"(View) in class "+activity.getClass(), e);
        } catch (Exception e) {
            throw new RuntimeException("could not invoke "+methodName+"(View) in class "+activity.getClass(), e);
        }
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
