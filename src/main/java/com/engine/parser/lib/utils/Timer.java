/*
 * Calls a script function named task on a model after a delay and, optionally, every period, using
 * java.util.Timer as the clock. setScriptEngine, setProxy and parseAttrFromModel must all come
 * before the first start, because the scheduled code uses the engine, isolate, proxy, model name,
 * delay and period that they set. Scripts call start and stop through dispatch, and the started
 * flag ignores repeated calls.
 */
package com.engine.parser.lib.utils;

import android.text.TextUtils;

import com.cmcm.gl.engine.c3dengine.api.CEngine;
import com.engine.parser.lib.Theme3DProxy;

import java.util.Date;
import java.util.TimerTask;

import theme_engine.model.EntityNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;
import theme_engine.script.ScriptEngine;

/**
 * java.util.Timer starts its thread on construction, and cancel ends it. The public scheduling
 * methods throw, so tasks only enter through start.
 */
public final class Timer extends java.util.Timer implements IFunction {

    private static final String FUNC_TIMER_START = "start";
    private static final String FUNC_TIMER_STOP = "stop";

    private static final String ATTR_DELAY = "delay";
    private static final String ATTR_PERIOD = "period";

    /**
     * In milliseconds; both are 0 unless parseAttrFromModel sets them.
     */
    private long delay, period;
    private boolean started = false;
    private TimerTask task;
    private Theme3DProxy mTheme3DProxy;

    private Runnable mRun;

    /**
     * Isolate id from the script engine, passed to every call of task.
     */
    private int mIsolate;
    private String model;
    private ScriptEngine scriptEngine;

    public Timer() {
    }

    public void setScriptEngine(ScriptEngine scriptEngine) {
        this.scriptEngine = scriptEngine;
        mIsolate = this.scriptEngine.newCommandEnvIsolate();
    }

    public void setProxy(Theme3DProxy proxy) {
        this.mTheme3DProxy = proxy;
    }

    // Each tick is passed to the GL thread, which queues the script call as an event.
    private void start() {
        mRun = new Runnable() {
            @Override
            public void run() {
                scriptEngine.call(mIsolate, model, "task");
                // Removes its own entry, keyed by this timer's hash code, which is the same key
                // glRun adds it under.
                mTheme3DProxy.getEvent().removeRunnable(Timer.this.hashCode());
            }
        };

        final Runnable glRun = new Runnable() {
            @Override
            public void run() {
                mTheme3DProxy.getEvent().addRunnable(Timer.this.hashCode(), mRun);
            }
        };

        // Runs on the timer thread and only posts glRun.
        task = new TimerTask() {
            @Override
            public void run() {
                CEngine.getRenderMessager().postGLThreadRunnable(glRun);
            }
        };
        // An unset delay or period stays 0; without a period the task runs once, after the delay.
        if (period > 0) {
            // super is required because this class's own schedule overloads throw. After cancel,
            // java.util.Timer rejects new tasks with IllegalStateException, and a negative delay
            // raises IllegalArgumentException.
            super.schedule(task, delay, period);
        } else {
            super.schedule(task, delay);
        }
    }

    private void stop() {
        // Cancelling only the task keeps the timer thread alive for a later start. super.purge
        // then drops the cancelled task from the queue, since this.purge throws.
        if (task != null) {
            task.cancel();
        }
        super.purge();
    }

    @Override
    public ParameterObject dispatch(String functionName,
            ParameterObject... args) {
        if (FUNC_TIMER_START.equals(functionName)) {
            if (!started) {
                started = true;
                start();
            }
        } else if (FUNC_TIMER_STOP.equals(functionName)) {
            if (started) {
                stop();
                started = false;
            }
        }
        return null;
    }

    /**
     * Uses the node name as the model passed to script calls. Delay and period must be whole
     * numbers, because Long.parseLong throws NumberFormatException otherwise.
     */
    public static Timer parseAttrFromModel(Timer timer, EntityNode node) {
        timer.model = node.getName();
        String value = node.getAttrs().get(ATTR_DELAY);
        if (!TextUtils.isEmpty(value)) {
            timer.delay = Long.parseLong(value);
        }
        value = node.getAttrs().get(ATTR_PERIOD);
        if (!TextUtils.isEmpty(value)) {
            timer.period = Long.parseLong(value);
        }
        return timer;
    }

    // Scheduling is only done internally through start and stop.
    private void wrongCall() {
        throw new RuntimeException("com.telbenex.launcher.theme.lib.utils.Timer not support this method");
    }

    /**
     * cancel stays usable and ends the timer thread for good; only purge and the schedule
     * overloads are blocked.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public int purge() {
        wrongCall();
        return 0;
    }

    @Override
    public void schedule(TimerTask task, Date when) {
        wrongCall();
    }

    @Override
    public void schedule(TimerTask task, long delay) {
        wrongCall();
    }

    @Override
    public void schedule(TimerTask task, long delay, long period) {
        wrongCall();
    }

    @Override
    public void schedule(TimerTask task, Date when, long period) {
        wrongCall();
    }

    @Override
    public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
        wrongCall();
    }

    @Override
    public void scheduleAtFixedRate(TimerTask task, Date when, long period) {
        wrongCall();
    }

}
