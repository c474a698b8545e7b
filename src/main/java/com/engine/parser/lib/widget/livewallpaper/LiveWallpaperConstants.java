/*
 * Holds the shared keys, result codes and frame rate for the live wallpaper. It also has random
 * helpers, and all of them draw from one shared Random.
 */
package com.engine.parser.lib.widget.livewallpaper;

import java.util.Random;

/**
 * 常量类.<br>
 */
public class LiveWallpaperConstants {

    public static final String CONFIG_XML_PATH = "CONFIG_XML_PATH";
    public static final String PACKAGE_NAME = "PACKAGE_NAME";

    //apply 动态壁纸前的系统校验版本号
    public static final int[] LP_SUPPORT_VERSIONS = new int[]{1};
    public static final int RESULT_APPLY_SUCCESS = 0;
    public static final int RESULT_APPLY_FAILED_PARAMETER_NOT_VALID = 1;
    public static final int RESULT_APPLY_FAILED_HOST_VERSION_MISMATCH = 2;

    public static final int FRAMES_PER_SECOND = 60;

    public static Random RandomUtil = new Random();

    public static boolean getRandomResultbyProbability(float probability){
        // Probability is scaled to whole percent; for example 0.3 gives 30, and the result is true
        // when nextInt(100) lands below it, which is 30 of 100 outcomes. Values under 0.01 become
        // 0 and never succeed.
        int randombase = (int)(probability * 100);
        int BasicRandomSeed = 100;
        return (RandomUtil.nextInt(BasicRandomSeed) < randombase);
    }

    /**
     * Results step by 0.01 and lie in [min, max). For example, min 0.5 and max 1.5 give a span of
     * 100 and results 0.50 to 1.49.
     */
    public static float getValuesFromGivenRange(float MinValue, float MaxValue){
        float result = MinValue;
        if(MinValue >= MaxValue){
            // An empty or reversed range returns MinValue without drawing a random number.
            return MinValue;
        }

        int BasicRandomSeed  = (int)((MaxValue * 100) - (MinValue * 100));
        result =  (float)RandomUtil.nextInt(BasicRandomSeed) / 100;

        float ModifValue = MinValue;                //修正值

        result = result + ModifValue;
        return result;

    }

    public static float getValuesByBasicvalueAndVariance(float BasicValue, float VarianceValue){
        float result = BasicValue;
        if( VarianceValue == 0){
            return result;
        }

        // Scales BasicValue by a factor in [1 - Variance, 1 + Variance), in steps of 0.01. For
        // example, variance 0.2 gives seed 40 and factors from 0.80 to 1.19.
        int BasicRandomSeed  = (int)(VarianceValue * 100 * 2);
        float ChangeRange = 1 + (float)RandomUtil.nextInt(BasicRandomSeed) / 100 - VarianceValue;
        result = BasicValue * ChangeRange;
        return result;
    }
}
