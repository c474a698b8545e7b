/*
 * Exposes canvas bounds, drag-icon coordinates, effect state and a set of math helpers to theme
 * scripts by name. Each getter reads a static value from CanvasInfo or EffectInfoManager at the
 * moment it is called, so scripts always see the current frame's values. The dispatch method maps
 * a script key string to one of these getters and wraps the float result in a ParameterObject. The
 * nested Math class does the same for trigonometry, angle conversion, abs, pi and random integers,
 * sharing one Random.
 */
package com.engine.parser.lib;

import com.cmcm.gl.engine.c3dengine.core.CanvasInfo;
import com.engine.parser.lib.theme.EffectInfoManager;

import java.util.Random;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class ThemeVariable implements IFunction {

    public float getCanvasTop() {
        return CanvasInfo.CANVAS_BORDER_TOP;
    }

    public float getCanvasBottom() {
        return CanvasInfo.CANVAS_BORDER_BOTTOM;
    }

    public float getCanvasLeft() {
        return CanvasInfo.CANVAS_BORDER_LEFT;
    }

    public float getCanvasRight() {
        return CanvasInfo.CANVAS_BORDER_RIGHT;
    }

    public float getCanvasWidth() {
        return CanvasInfo.CANVAS_WIDTH;
    }

    public float getCanvasHeight() {
        return CanvasInfo.CANVAS_HEIGHT;
    }

    public boolean isDesktopEffectRunning() {
        return EffectInfoManager.isEffectRunning();
    }

    /**
     * Scales the value through CanvasInfo.xxhdpi; from scripts the value comes from the first
     * argument's float field.
     */
    public float xxhdpi(float y) {
        return CanvasInfo.xxhdpi(y);
    }


    public float getDragIconX() {
        return EffectInfoManager.dragIconCurrentX();
    }

    public float getDragIconStartX() {
        return EffectInfoManager.dragIconStartX();
    }

    public float getDragIconY() {
        return EffectInfoManager.dragIconCurrentY();
    }

    public float getDragIconStartY() {
        return EffectInfoManager.dragIconStartY();
    }

    /**
     * Keys are matched case-sensitively with equals, and any key without a branch yields null, so
     * callers must handle a null result.
     */
    @Override
    public ParameterObject dispatch(String key, ParameterObject... args) {
        ParameterObject ret = null;
        if (key.equals("xxhdpi")) {
            // The only branch here that reads an argument; an empty args array makes args[0] throw
            // ArrayIndexOutOfBoundsException.
            ret = new ParameterObject(xxhdpi(args[0].mFValue));
        }else if (key.equals("getCanvasRight")) {
            ret = new ParameterObject(getCanvasRight());
        }else if (key.equals("getCanvasLeft")) {
            ret = new ParameterObject(getCanvasLeft());
        }else if (key.equals("getCanvasBottom")) {
            ret = new ParameterObject(getCanvasBottom());
        }else if (key.equals("getCanvasTop")) {
            ret = new ParameterObject(getCanvasTop());
        }else if (key.equals("getDragIconX")) {
            ret = new ParameterObject(getDragIconX());
        }else if (key.equals("getDragIconY")) {
            ret = new ParameterObject(getDragIconY());
        }else if (key.equals("getDragIconStartX")) {
            ret = new ParameterObject(getDragIconStartX());
        }else if (key.equals("getDragIconStartY")) {
            ret = new ParameterObject(getDragIconStartY());
        }else if (key.equals("getCanvasWidth")) {
            ret = new ParameterObject(getCanvasWidth());
        }else if (key.equals("getCanvasHeight")) {
            ret = new ParameterObject(getCanvasHeight());
        }

        return ret;
    }

    /**
     * Inside this class the name Math means this nested class, which is why the calls below spell
     * out java.lang.Math.
     */
    public static class Math implements IFunction {
        private static final Random random = new Random();

        /**
         * The int from nextInt is widened to float; rank must be positive or nextInt throws
         * IllegalArgumentException, e.g. rank 5 yields one of 0.0 to 4.0.
         */
        public static final float generate(int rank) {
            // 产生随机数 [0, rank)
            return random.nextInt(rank);
        }

        @Override
        public ParameterObject dispatch(String key, ParameterObject... args) {
            ParameterObject ret = null;
            if (key.equals("sin")) {
                // The argument is in radians and the double result is narrowed to float.
                ret = new ParameterObject((float) java.lang.Math.sin(args[0].mFValue));
            } else if (key.equals("cos")) {
                ret = new ParameterObject((float) java.lang.Math.cos(args[0].mFValue));
            } else if (key.equals("tan")) {
                ret = new ParameterObject((float) java.lang.Math.tan(args[0].mFValue));
            } else if ("getPI".equals(key)) {
                ret = new ParameterObject((float) java.lang.Math.PI);
            } else if ("abs".equals(key)) {
                ret = new ParameterObject(java.lang.Math.abs(args[0].mFValue));
            } else if ("toDegrees".equals(key)) {//弧度到角度
                ret = new ParameterObject((float) java.lang.Math.toDegrees(args[0].mFValue));
            } else if ("toRadians".equals(key)) {//角度到弧度
                ret = new ParameterObject((float) java.lang.Math.toRadians(args[0].mFValue));
            } else if ("getRandom".equals(key)) {
                // The cast truncates toward zero, so 3.9 becomes rank 3 and gives 0, 1 or 2; any
                // value below 1 truncates to 0 or less, which nextInt rejects.
                ret = new ParameterObject(generate((int) args[0].mFValue));
            }
            return ret;
        }
    }

}
