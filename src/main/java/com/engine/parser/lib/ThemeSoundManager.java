package com.engine.parser.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.engine.parser.lib.theme.ThemeAudio;
import com.engine.parser.lib.theme.ThemeSounds;
import com.engine.parser.lib.utils.Settings;

import java.util.HashMap;
import java.util.List;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class ThemeSoundManager implements IFunction{
	public static final String METHOD_PLAY = "play";

	public static final String SETTING_SOUND_SWITCH = "sound_switch";//声音开关
	
	private HashMap<Integer, Boolean> mSoundLoaded = null;//声音map
	private ThemeSounds mThemeSounds;
	private SoundPool mSoundPool;
	private Context mContext;
	private boolean hasSound = false;

	public ThemeSoundManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Does nothing unless resMap holds a ThemeSounds under "3DSounds" with a non-null audio list.
	 * A later call releases the pool and the loaded map of the earlier list, so sample IDs start
	 * again at 1.
	 */
	public void setUp(HashMap<String, Object> resMap){
		if(resMap == null){
			return;
		}
		final ThemeSounds sounds = (ThemeSounds)resMap.get("3DSounds");
		if(sounds != null){
			final List<ThemeAudio> list = sounds.getAudioList();
			if(list != null){
				mThemeSounds = sounds;
				if(mSoundPool != null){
					mSoundPool.release();
					mSoundPool = null;
				}
				mSoundLoaded = new HashMap<Integer, Boolean>();
				
				if(mSoundPool == null){
					mSoundPool = new SoundPool(list.size(), AudioManager.STREAM_SYSTEM, 0);
					mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						
						@Override
						public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
							// Status 0 means the sample loaded. Sample IDs are stored minus one to
							// line up with the load positions indexOf gives: the first loaded
							// sample, ID 1, becomes key 0.
							if(status == 0 && mSoundLoaded != null){
								mSoundLoaded.put(sampleId - 1, true);
							}
						}
					});
				}
				// hasSound turns true before any sample finishes loading; isLoaded reports that
				// instead.
				hasSound = true;

				// Loading runs on a background thread so setUp returns at once. Entries with an
				// empty path are skipped, and loading stops once a later setUp replaces the pool.
				final SoundPool pool = mSoundPool;
				new Thread(new Runnable() {
					@Override
					public void run() {
						for(int i = 0; i < list.size(); i++){
							if (mSoundPool == pool) {
								final String path = list.get(i).getAudioPath();
								if(!TextUtils.isEmpty(path)){
								pool.load(path, 1);
								}
							}
						}
					}
				}).start();
			}
		}
	}
	
	public void paly(String name){
		// Plays nothing until at least one sample has loaded, or while the ringer is silent or on
		// vibrate.
		if(TextUtils.isEmpty(name) || mThemeSounds == null || !isLoaded()){
			return;
		}
		
		AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = am.getRingerMode(); 
		if(ringerMode == AudioManager.RINGER_MODE_SILENT 
				|| ringerMode == AudioManager.RINGER_MODE_VIBRATE){
			return;
		}
		
		if(mSoundPool == null || mSoundLoaded == null || mSoundLoaded.size() == 0){
			return;
		}
		
		int index = indexOf(name);
		if(index >= 0){
			Boolean loaded = mSoundLoaded.get(index);
			if(loaded == null || !loaded.equals(Boolean.TRUE)){
				return;
			}
			// The index is shifted back up to the SoundPool ID. Playback uses full volume on both
			// channels, no loop and normal rate.
			mSoundPool.play(index+1, 1, 1, 0, 0, 1);
		}
	}
	
	/**
	 * 通过名字获取声音所有
	 * @param n
	 * @return
	 */
	private int indexOf(String n){
		// Returns the load position of the first loaded entry whose name matches, or -1 when none
		// does. Entries with an empty path are not loaded, so they take no position.
		final List<ThemeAudio> list = mThemeSounds.getAudioList();
		int index = -1;
		int skipped = 0;
		for(int i = 0; i < list.size(); i++){
			if(TextUtils.isEmpty(list.get(i).getAudioPath())){
				skipped++;
			} else if(list.get(i).getName().equals(n)){
				index = i - skipped;
				break;
			}
		}
		return index;
	}
	
	public void destory(){
		mThemeSounds = null;
		if(mSoundPool != null){
			mSoundPool.release();
		}
		mSoundPool = null;
		mContext = null;
		mSoundLoaded = null;
		hasSound = false;
	}

	public boolean isLoaded() {
		if (mSoundLoaded != null && mSoundLoaded.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasSound(){
		return hasSound;
	}

	@Override
	public ParameterObject dispatch(String funcName, ParameterObject... args) {
		// Only "play" is handled, using the first argument's string value. The result is always
		// null.
		if(METHOD_PLAY.equals(funcName)){
			paly(args[0].mSValue);
		}
		return null;
	}

	public void setSoundSwitch(boolean state){
		Settings.getInstance().putBoolean(SETTING_SOUND_SWITCH, state);
	}
}
