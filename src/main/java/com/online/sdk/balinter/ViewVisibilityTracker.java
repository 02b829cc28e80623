// Watches an ad view on each pre-draw and tells its AdShowListener when the view comes on screen or leaves it.
package com.online.sdk.balinter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.online.sdk.api.PANativeBase;

import java.lang.ref.WeakReference;

public final class ViewVisibilityTracker {

    public AdShowListener listener;
    public boolean isTracking;
    public WeakReference<ViewTreeObserver> observerRef;
    public ViewTreeObserver.OnPreDrawListener preDrawListener;
    public View targetView;

    /**
     * Whether the view was on screen at the last pre-draw. It starts false, matching the hidden
     * state the view starts in.
     */
    private boolean isOnScreen;
    private final Rect visibleRect = new Rect();

    public ViewVisibilityTracker(Context context, View view) {
        this.targetView = view;
        this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                checkVisibility();
                // Never cancel the drawing pass.
                return true;
            }
        };
    }

    /**
     * Registers the pre-draw listener on the view's current tree. Before the view is attached this
     * is the view's own observer, which Android merges into the window's one on attach.
     */
    public void attachPreDrawListener() {
        try {
            ViewTreeObserver observer = targetView.getViewTreeObserver();
            observer.addOnPreDrawListener(preDrawListener);
            observerRef = new WeakReference<>(observer);
            isTracking = true;
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Reports only changes: onAdShow when the view comes on screen, onAdHide when it leaves.
     */
    private void checkVisibility() {
        try {
            if (!isTracking || targetView == null) {
                return;
            }
            boolean visible = targetView.isShown() && targetView.getGlobalVisibleRect(visibleRect) && !visibleRect.isEmpty();
            if (visible && !isOnScreen) {
                isOnScreen = true;
                if (listener != null) {
                    listener.onAdShow();
                }
                // After onAdShow, which clears the view's hidden flag, so the show can be logged.
                if (targetView instanceof PANativeBase) {
                    PANativeBase nativeView = (PANativeBase) targetView;
                    nativeView.checkSaveShowLog(null, nativeView.curId);
                }
            } else if (!visible && isOnScreen) {
                isOnScreen = false;
                if (listener != null) {
                    listener.onAdHide();
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
