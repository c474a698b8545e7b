/*
 * Adds two lazily loaded textures to a scene object and binds whichever one mTextureIndex selects.
 * The setters only store a resource name or id, and prepareTexture, run at the start of every
 * draw, uploads the selected texture on first use and hands it to the target when the selection
 * changes. Index 0 picks the first texture and any other value picks the second. recycle deletes
 * uploaded textures before the base cleanup.
 */
package com.engine.parser.lib.widget;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.api.CEngine;
import com.cmcm.gl.engine.c3dengine.primitives.Object3dContainer;
import com.cmcm.gl.engine.c3dengine.utils.Utils;
import com.cmcm.gl.engine.texture.TextureManager;
import com.cmcm.gl.engine.vos.TextureElement;
import com.engine.parser.lib.Theme3DProxy;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class TextureSceneObject extends SceneObject{
    
    private TextureElement mTexture0;
    private TextureElement mTexture1;
    private int mTextureIndex;
    /**
     * Starts at -1 so the first prepareTexture with a loaded texture binds it; afterwards it
     * records the index last bound.
     */
    private int mTextureCurrentIndex = -1;
    
    private String mTextureResName0;
    private String mTextureResName1;
    
    private int mTextureResId0;
    private int mTextureResId1;
    
    private Theme3DProxy mTheme3DProxy;
    
    public TextureSceneObject(Theme3DProxy theme) {
        super(theme);
        mTextureIndex = 0;
        // Id 0 marks a texture not yet uploaded; prepareTexture and recycle both test for it.
        mTexture0 = new TextureElement(0, true);
        mTexture1= new TextureElement(0, true);
        mTheme3DProxy = theme;
    }

    public TextureSceneObject(Theme3DProxy theme,Object3dContainer target) {
        super(theme,target);
        mTextureIndex = 0;
        mTexture0 = new TextureElement(0, true);
        mTexture1= new TextureElement(0, true);
        mTheme3DProxy = theme;
    }
    
    /**
     * Takes effect at the next prepareTexture, which draw runs.
     */
    public void setTextureIndex(int index) {
        mTextureIndex = index;
    }
    
    public void setTexture(int resId) {
        mTextureResId0 = resId;
    }
    
    public void setTexture(String resName) {
        mTextureResName0 = resName;
    }

    public void setTexture2(String resName) {
        mTextureResName1 = resName;
    }
    
    public void setTexture2(int resId) {
        mTextureResId1 = resId;
    }
    
    public void prepareTexture() {
        TextureElement textureObject = null;
        int resId = 0;
        String resName = null;
        if (mTextureIndex == 0) {
            textureObject = mTexture0;
            resName = mTextureResName0;
            resId = mTextureResId0;
        } else {
            textureObject = mTexture1;
            resName = mTextureResName1;
            resId = mTextureResId1;
        }
        // lazily load the texture; a theme resource name takes precedence over a resource id
        if (textureObject.getId() == 0 && (resId != 0 || resName != null)) {
            Bitmap bitmap = null;
            if (resName != null) {
                bitmap = mTheme3DProxy.getImageResouce(resName);
            } else {
                bitmap = Utils.makeBitmapFromResourceId(CEngine.getContext(), resId);
            }
            // A missing bitmap throws, and the message reports the resource name even when an id
            // was the source.
            if (bitmap == null) {
                throw new RuntimeException("theme engine error: NULLBITMAP - packageName:"
                        + mTheme3DProxy.getThemeName() + "   resourceName:" + resName);
            }
            TextureManager.replaceTexture(textureObject, bitmap, true);
        }
        
        // Rebinds only on a selection change; e.g. switching from 0 to 1 binds the second texture
        // once and later draws skip this. If the second texture has no source, its id stays 0 and
        // the target keeps the old texture.
        if (mTextureCurrentIndex != mTextureIndex && textureObject.getId() != 0) {
            mTarget.texture(textureObject);
            mTextureCurrentIndex = mTextureIndex;
        }
    }
    
    @Override
    public void draw() {
        prepareTexture();
        super.draw();
    }
    
    @Override
    public void recycle() {
        // Only uploaded textures are deleted; the base recycle then destroys the target.
        if (mTexture0.getId() != 0) {
            TextureManager.deleteTexture(mTexture0);
        }
        if (mTexture1.getId() != 0) {
            TextureManager.deleteTexture(mTexture1);
        }
        super.recycle();
    }
    
    @Override
    public ParameterObject dispatch(String method, ParameterObject... params) {
        ParameterObject result = null;
        // setSecondResName only stores the name; the texture loads when the second texture is next
        // selected at draw, and other names go to SceneObject.dispatch.
        if (METHOD_SET_SECOND_RESNAME.equals(method)) {

            setTexture2(params[0].mSValue);
        } else {
            result = super.dispatch(method, params);
        }
        return result;
    }
    
    /**
     * Unlike the base version, a null attrs throws here, and a null target throws when a texture
     * key is present.
     */
    public static TextureSceneObject parseObjectFromAttrs (Map<String, String> attrs, TextureSceneObject target) {
        SceneObject.parseObjectFromAttrs(attrs, target);
        
        if(attrs.containsKey(SCENEOBJECT_ATTR_TEXTURE))
            target.setTexture(attrs.get(SCENEOBJECT_ATTR_TEXTURE));
        
        return target;
    }
}
