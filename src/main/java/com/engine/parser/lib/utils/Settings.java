/*
 * Keeps one process-wide store of named ParameterObject values, shared between Java code and
 * scripts. Java writes with the put methods and scripts write with set. Both replace the stored
 * value and then call every registered Observer with the key, in registration order, whether or
 * not the value changed. A script's register only fills in a default for a missing key and
 * notifies no one, and get returns null for unknown keys.
 */
package com.engine.parser.lib.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class Settings implements IFunction {

    private static final String SET = "set";
    private static final String GET = "get";
    private static final String REGISTER = "register";

    public static interface Observer {
        public void onChange(String key);
    }

    private static Settings sObject;

    /**
     * Created lazily on the first call; the private constructor leaves this as the only way to
     * obtain the store.
     */
    public static Settings getInstance() {
        if (sObject == null) {
            sObject = new Settings();
        }
        return sObject;
    }

    private Map<String, ParameterObject> mSettings;
    private List<Observer> mObservers;

    public void putBoolean(String key, boolean value) {
        mSettings.put(key, new ParameterObject(value));
        onChange(key);
    }

    public void putFloat(String key, float value) {
        mSettings.put(key, new ParameterObject(value));
        onChange(key);
    }

    public void putInt(String key, int value) {
        mSettings.put(key, new ParameterObject(value));
        onChange(key);
    }

    public void put(String key, ParameterObject parameObject) {
        mSettings.put(key, parameObject);
        onChange(key);
    }

    public ParameterObject get(String key) {
        return mSettings.get(key);
    }

    private Settings() {
        mSettings = new HashMap<String, ParameterObject>();
        mObservers = new ArrayList<Settings.Observer>();
    }

    @Override
    public ParameterObject dispatch(String functionName, ParameterObject... args) {
        if (REGISTER.equals(functionName)) {
            _regiester(args);
        } else if (GET.equals(functionName)) {
            // Only get returns a value; register and set return null.
            return _get(args);
        } else if (SET.equals(functionName)) {
            _set(args);
        }
        return null;
    }

    /**
     * An observer added twice is notified twice, and removeChange takes away only one of those
     * entries.
     */
    public void addChange(Observer ob) {
        mObservers.add(ob);
    }

    public void removeChange(Observer ob) {
        if (mObservers.contains(ob)) {
            mObservers.remove(ob);
        }
    }

    private void onChange(String key) {
        // The size is read again on every pass, so an observer added during a notification is
        // called in the same round.
        for (int i = 0; i < mObservers.size(); i++) {
            mObservers.get(i).onChange(key);
        }
    }

    // Stores the default only if the key has no value yet.
    private void _regiester(ParameterObject... args) {
        String name = args[0].mSValue;
        if (!mSettings.containsKey(name)) {
            mSettings.put(name, args[1]);
        }
    }

    private ParameterObject _get(ParameterObject... args) {
        String name = args[0].mSValue;
        return mSettings.get(name);
    }

    private void _set(ParameterObject... args) {
        String name = args[0].mSValue;
        mSettings.put(name, args[1]);
        onChange(name);
    }

}
