/*
 * Per-frame event hub for a theme. The render side calls onEffectDraw, which at most once per GL
 * frame runs draw listeners, forwards to the sensor, runs keyed runnables, and turns the global
 * touch, click, icon-drag and desktop-effect states held by EffectInfoManager into events. Those
 * states are levels, so boolean fields remember the last frame's value and listeners are called
 * only on edges (down/up, drag start/end, effect start/end), except touch-move, which fires each
 * frame while touched. Scripts reach it through dispatch, and sensor listeners are handed on to
 * Sensor rather than stored here.
 */
package com.engine.parser.lib;

import com.cmcm.gl.engine.renderer.GLRenderer;
import com.engine.parser.lib.sensor.Sensor;
import com.engine.parser.lib.theme.EffectInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class ThemeEvent implements IFunction {

    private ArrayList<OnIconDragListener> mIconDragListeners;
    private ArrayList<OnDesktopEffectListener> mDesktopEffectListeners;
    private ArrayList<OnClickListener> mClickListeners;
    private ArrayList<OnTouchListener> mTouchListeners;
    private ArrayList<OnDrawListener> mOnDrawListeners;
    private Sensor mSensor;
    /**
     * Keyed by caller-chosen ints; adding under an existing key replaces that runnable.
     */
    private Map<Integer, Runnable> mRunable;
    private boolean isDragIconMode = false;
    private boolean isTouched = false;
    private boolean isDesktopEffectRunning = false;

    /**
     * Last frame number dispatched. It starts at 0, so a first call that sees frame 0 dispatches
     * nothing.
     */
    private int mCurrentFrame = 0;
    private static final String FUNC_ISICONDRAGING = "isIconDraging";

    public ThemeEvent(Sensor sensor) {
        mSensor = sensor;
        mIconDragListeners = new ArrayList<OnIconDragListener>();
        mDesktopEffectListeners = new ArrayList<OnDesktopEffectListener>();
        mClickListeners = new ArrayList<OnClickListener>();
        mTouchListeners = new ArrayList<OnTouchListener>();
        mOnDrawListeners = new ArrayList<OnDrawListener>();
        mRunable = new HashMap<Integer, Runnable>();
    }

    public void onEffectDraw() {
        int currentFrame = GLRenderer.getFrame();
        // Only dispatch once per rendered frame
        if (currentFrame != mCurrentFrame) {
            mCurrentFrame = currentFrame;
            notifySceneDraw();
            mSensor.notifyGL();
            notifyRunnable();
            // The click flag is reset before listeners run so each click is delivered in one frame
            // only.
            if (EffectInfoManager.isClicked()) {
                EffectInfoManager.resetClickEventState();
                float[] position = EffectInfoManager.getClickPosition();
                notifClick(position[0], position[1]);
            }

            // Example over four frames with touch states T, T, T, F: down, move, move, up. Move is
            // sent every frame while the touch lasts, even if the point has not moved.
            if (EffectInfoManager.isTouched()) {
                if (!isTouched) {
                    isTouched = true;
                    onTouchDown();
                } else {
                    onTouchMove();
                }
            } else {
                if (isTouched) {
                    isTouched = false;
                    onTouchUp();
                }
            }

            // Only transitions notify: a drag that lasts ten frames gives one start and one end.
            if (EffectInfoManager.isIconDraging()) {
                if (!isDragIconMode) {
                    isDragIconMode = true;
                    onIconStartDrag();
                }
            } else {
                if (isDragIconMode) {
                    isDragIconMode = false;
                    onIconEndDrag();
                }
            }

            if (EffectInfoManager.isEffectRunning()) {
                if (!isDesktopEffectRunning) {
                    isDesktopEffectRunning = true;
                    onDesktopEffectStart();
                }
            } else {
                if (isDesktopEffectRunning) {
                    isDesktopEffectRunning = false;
                    onDesktopEffectEnd();
                }
            }
        }
    }

    /**
     * Reports the state as last seen by onEffectDraw, so it can trail EffectInfoManager by up to
     * one frame.
     */
    public boolean isIconDraging() {
        return isDragIconMode;
    }

    private void onTouchDown() {
        notifyTouchDown();
    }

    private void onTouchUp() {
        notifyTouchUp();
    }

    private void onTouchMove() {
        notifyTouchMove();
    }

    private void onIconStartDrag() {
        notifyIconStartDrag();
    }

    private void onIconEndDrag() {
        notifyIconEndDrag();
    }

    private void onDesktopEffectStart() {
        notifyDesktopEffectStart();
    }

    private void onDesktopEffectEnd() {
        notifyDesktopEffectEnd();
    }

    private void notifySceneDraw() {
        // size() is read on every pass, so a listener added during dispatch is also called in the
        // same pass.
        for (int i = 0; i < mOnDrawListeners.size(); i++) {
            mOnDrawListeners.get(i).onDraw();
        }
    }

    private void notifyIconStartDrag() {
        for (int i = 0; i < mIconDragListeners.size(); i++) {
            mIconDragListeners.get(i).onIconStartDrag();
        }
    }

    private void notifyIconEndDrag() {
        for (int i = 0; i < mIconDragListeners.size(); i++) {
            mIconDragListeners.get(i).onIconEndDrag();
        }
    }

    private void notifyDesktopEffectStart() {
        for (int i = 0; i < mDesktopEffectListeners.size(); i++) {
            mDesktopEffectListeners.get(i).onDesktopEffectStart();
        }
    }

    private void notifyDesktopEffectEnd() {
        for (int i = 0; i < mDesktopEffectListeners.size(); i++) {
            mDesktopEffectListeners.get(i).onDesktopEffectEnd();
        }
    }

    private void notifClick(float x, float y) {
        for (int i = 0; i < mClickListeners.size(); i++) {
            mClickListeners.get(i).onClick(x, y);
        }
    }

    private void notifyTouchDown() {
        for (int i = 0; i < mTouchListeners.size(); i++) {
            // Coordinates are read from EffectInfoManager for each listener at call time, not
            // captured once per event.
            mTouchListeners.get(i).onTouchDown(EffectInfoManager.touchX(), EffectInfoManager.touchY());
        }
    }

    private void notifyTouchUp() {
        for (int i = 0; i < mTouchListeners.size(); i++) {
            mTouchListeners.get(i).onTouchUp(EffectInfoManager.touchX(), EffectInfoManager.touchY());
        }
    }

    private void notifyTouchMove() {
        for (int i = 0; i < mTouchListeners.size(); i++) {
            mTouchListeners.get(i).onTouchMove(EffectInfoManager.touchX(), EffectInfoManager.touchY());
        }
    }

    /**
     * Runs every stored runnable once per frame, in HashMap order, skipping null values. It
     * iterates over a copy, so a runnable may add or remove keys while running.
     */
    private void notifyRunnable() {
        if (!mRunable.isEmpty()) {
            for (Runnable runnable : new ArrayList<Runnable>(mRunable.values())) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Draw and click listeners have no matching remove method in this class.
     */
    public void addOnDrawListener(OnDrawListener l) {
        mOnDrawListeners.add(l);
    }

    public void addOnTouchListener(OnTouchListener l) {
        mTouchListeners.add(l);
    }

    public void removeOnTouchListener(OnTouchListener l) {
        mTouchListeners.remove(l);
    }

    public void addOnClickListener(OnClickListener l) {
        mClickListeners.add(l);
    }

    public void addOnIconDragListener(OnIconDragListener l) {
        mIconDragListeners.add(l);
    }

    public void removeOnIconDragListener(OnIconDragListener l) {
        mIconDragListeners.remove(l);
    }

    public void addDesktopEffectListener(OnDesktopEffectListener l) {
        mDesktopEffectListeners.add(l);
    }

    public void removeDesktopEffectListener(OnDesktopEffectListener l) {
        mDesktopEffectListeners.remove(l);
    }

    /**
     * The type is written onto the listener itself, so reusing one listener with another type
     * overwrites it. The listener is not kept in this class.
     */
    public void addOnSensorChangedListener(OnSensorChangedListener l, int type) {
        l.type = type;
        mSensor.start(l);
    }

    public void addRunnable(int key, Runnable r) {
        mRunable.put(key, r);
    }

    public void removeRunnable(int key) {
        mRunable.remove(key);
    }

    @Override
    public ParameterObject dispatch(String name, ParameterObject... params) {
        ParameterObject ret = null;
        if (FUNC_ISICONDRAGING.equals(name)) {
            ret = new ParameterObject(isIconDraging());
        }
        return ret;
    }

    /**
     * Only the icon-drag and desktop-effect lists are emptied; draw, click and touch listeners and
     * keyed runnables stay registered.
     */
    public void destory() {
        mIconDragListeners.clear();
        mDesktopEffectListeners.clear();
    }

    public static abstract class OnIconDragListener {

        public abstract void onIconStartDrag();

        public abstract void onIconEndDrag();
    }

    public static abstract class OnDesktopEffectListener {
        public abstract void onDesktopEffectStart();

        public abstract void onDesktopEffectEnd();
    }

    public static abstract class OnDrawListener {
        public abstract void onDraw();
    }

    public static abstract class OnClickListener {
        public abstract void onClick(float x, float y);
    }

    public static abstract class OnTouchListener {

        public abstract void onTouchDown(float x, float y);

        public abstract void onTouchUp(float x, float y);

        public abstract void onTouchMove(float x, float y);
    }

    public static abstract class OnSensorChangedListener {
        /**
         * Set by addOnSensorChangedListener before the listener is passed to Sensor.
         */
        public int type;

        public abstract void onSensorChanged(final float[] values);
    }
}
