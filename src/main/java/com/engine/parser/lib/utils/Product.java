/*
 * Lets scripts read, through getProductId, a product id held in one static field, so setProduct
 * changes the answer for every instance. It starts as PRODUCT_LAUNCHER, and other names get null.
 */
package com.engine.parser.lib.utils;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class Product implements IFunction {

    private static final String FUNC_PRODUCT_ID = "getProductId";

    public static int PRODUCT_LAUNCHER = 0;
    public static int PRODUCT_LIVE_WALLPAPER = 1;

    private static int sProduct = PRODUCT_LAUNCHER;

    public static void setProduct(int product) {
        sProduct = product;
    }

    @Override
    public ParameterObject dispatch(String functionName, ParameterObject... args) {
        return FUNC_PRODUCT_ID.equals(functionName) ? new ParameterObject(sProduct) : null;
    }
}
