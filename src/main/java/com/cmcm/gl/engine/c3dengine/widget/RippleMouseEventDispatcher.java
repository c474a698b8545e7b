/*
 * Holds touch input as flags plus the last coordinates, and passes it to registered listeners only
 * when dispatch is called, as the widgets below do from onDrawStart. The record methods never call
 * listeners themselves. Each dispatch reports at most one pending kind, with move first, then
 * down, then up.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import com.cmcm.gl.engine.vos.Number3d;

import java.util.ArrayList;

public class RippleMouseEventDispatcher {

    /**
     * Each flag is set by its record method and cleared by dispatch just before that kind is
     * delivered.
     */
    private boolean isMoved = false;
    private boolean isDown = false;
    private boolean isUp = false;

    /**
     * Only the newest coordinates are kept, so several moves recorded before one dispatch reach
     * listeners as a single onMove with the last position.
     */
    private Number3d mMovePosition = new Number3d();
    private Number3d mDownPosition = new Number3d();

    public interface Listener {
        void onMove(float x, float y);
        void down(float x, float y);
        void up();
    }

    private ArrayList<Listener> mListeners = new ArrayList<>();

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void onMouseEventMove(float x, float y) {
        mMovePosition.x = x;
        mMovePosition.y = y;
        isMoved = true;
    }

    public void onMouseEventDown(float x, float y) {
        mDownPosition.x = x;
        mDownPosition.y = y;
        isDown = true;
    }

    public void onMouseEventUp() {
        isUp = true;
    }

    /**
     * Example: a move and an up recorded in the same frame give onMove on this call and up on the
     * next one, because the else-if chain stops at the first pending flag.
     */
    public void dispatch() {
        if (isMoved) {
            isMoved = false;
            for (int i = 0; i < mListeners.size(); i++) {
                Listener listener = mListeners.get(i);
                listener.onMove(mMovePosition.x, mMovePosition.y);
            }
        } else if (isDown) {
            isDown = false;
            for (int i = 0; i < mListeners.size(); i++) {
                Listener listener = mListeners.get(i);
                listener.down(mDownPosition.x, mDownPosition.y);
            }
        } else if (isUp) {
            isUp = false;
            for (int i = 0; i < mListeners.size(); i++) {
                Listener listener = mListeners.get(i);
                listener.up();
            }
        }
    }
}
