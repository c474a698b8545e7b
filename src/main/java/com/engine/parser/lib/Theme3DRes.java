/*
 * Resolves theme resource keys through a host-supplied map whose values are ThemeCMTTagInfo
 * entries, then reads the file at each entry's drawable path either as a stream (models) or as a
 * string (shaders). setResMap must be called before either getter; a missing key or an unset map
 * makes the getter throw.
 */
package com.engine.parser.lib;

import com.engine.parser.lib.theme.ThemeCMTTagInfo;
import com.engine.parser.lib.theme.ThemeFileUtils;

import java.io.InputStream;
import java.util.HashMap;

public class Theme3DRes {

    private HashMap<String, Object> mResMap;

    public InputStream getModelResource(String path) {
        ThemeCMTTagInfo cmtTagInfo = (ThemeCMTTagInfo) mResMap.get(path);
        String realPath = cmtTagInfo.getDrawablePath();
        return ThemeFileUtils.getInputStream(realPath);
    }

    public void setResMap(HashMap<String, Object> obj) {
        mResMap = obj;
    }

    public String getShader(String key) {
        ThemeCMTTagInfo cmtTagInfo = (ThemeCMTTagInfo) mResMap.get(key);
        String realPath = cmtTagInfo.getDrawablePath();
        return ThemeFileUtils.getStringFromFilePath(realPath);
    }

    /**
     * Drops only this object's reference; the caller's map itself is not cleared.
     */
    public void destory() {
        if (mResMap != null) {
            mResMap = null;
        }
    }
}
