/*
 * Runs a pooled particle effect as a 3D container: one Particle object holds a fixed number of
 * items, and on each frame onDrawStart moves items whose ParticleSystem3DAnimator reports it is
 * ready to die onto a dead list, then may revive the first dead item with a freshly built
 * animator. Whether it does so depends on an interval counter, a probability and the live count.
 * Each new animator draws its values from the many base/variance and min/max fields, which a
 * preset chosen by the type string fills in during initStyle and which setters can change. Order
 * matters: initStyle sets mIsStarted, applies the preset and only then builds the pool at the
 * preset size. Before that, onDrawStart does nothing beyond its superclass, and setMaxParticles
 * only records a size. In emitter mode the per-frame generator is off, so items are added only
 * through startEmitter, which also drives the per-frame update.
 */
package com.engine.parser.lib.widget.livewallpaper.particle;

import com.cmcm.gl.engine.c3dengine.particle.Particle;
import com.cmcm.gl.engine.c3dengine.particle.ParticleItem;
import com.cmcm.gl.engine.c3dengine.primitives.Object3dContainer;
import com.cmcm.gl.engine.vos.Color4;
import com.engine.parser.lib.widget.livewallpaper.KSystemUtils;
import com.engine.parser.lib.widget.livewallpaper.LiveWallpaperConstants;

import java.util.ArrayList;

public class ParticleSystem3DContainer extends Object3dContainer {
	/**
	 * Set only in initStyle; until then onDrawStart skips all particle work and setMaxParticles
	 * does not build a pool.
	 */
	private boolean mIsStarted;
	/**
	 * Frame counter shared by onDrawStart and startEmitter; both reset it to 0 when it reaches
	 * mGeneratorInterval, but they compare and increment in opposite order.
	 */
	private int mCurrentGeneratorInterval;
	private String mParticleType;
	private int mMaxParticles;
	private int mGeneratorInterval;
	/**
	 * Passed to LiveWallpaperConstants.getRandomResultbyProbability whenever the interval has
	 * elapsed and the live count is below mMaxParticles; a particle is added only when that call
	 * returns true.
	 */
	private float mGeneratorPercentagePerFrame;
	private int mParticleLifespan;
	/**
	 * Each base/variance pair like this one is passed to
	 * LiveWallpaperConstants.getValuesByBasicvalueAndVariance once per new particle, so every
	 * particle gets its own value.
	 */
	private float mParticleLifeVariance;
	
	/**
	 * Each Min/Max pair is passed to LiveWallpaperConstants.getValuesFromGivenRange once per new
	 * particle; equal bounds give every particle the same start value for that axis.
	 */
	private float mParticleStartSpeedXMin;
	private float mParticleStartSpeedXMax;
	private float mParticleStartSpeedYMin;
	private float mParticleStartSpeedYMax;
	private float mParticleStartSpeedZMin;
	private float mParticleStartSpeedZMax;
	private int mParticleFadingInAnimationTime;
	private int mParticleFadingOutAnimationTime;
	private float mParticleWidth;
	private float mParticleHeight;
	private float mParticleStartSizeScale;
	private float mParticleStartSizeScaleVariance;
	private float mParticleEndSizeScale;
	private float mParticleEndSizeScaleVariance;
	private float mParticleGravityX;
	private float mParticleGravityY;
	private float mParticleGravityZ;
	//Variance will be added on both x,y,z for speed
	private float mParticleAbsAngularSpeedX;
	private float mParticleAbsAngularSpeedY;
	private float mParticleAbsAngularSpeedZ;
	private float mParticleAbsAngularSpeedXVariance;
	private float mParticleAbsAngularSpeedYVariance;
	private float mParticleAbsAngularSpeedZVariance;
	private float mParticleStartRotationMin;
	private float mParticleStartRotationMax;
	private Color4 mParticleStartColor;
	private Color4 mParticleEndColor;
	private float mParticleWidthVariance;
	private float mParticleHeightVariance;
	private boolean mIsParticleSquareSize;
	private boolean mIsParticleCrossFlip;
	private float mParticleFloatingSpeedX;
	private float mParticleFloatingSpeedXVariance;
	private float mParticleFloatingSpeedY;
	private float mParticleFloatingSpeedYVariance;
	/**
	 * Raised in addParticle and lowered each time a live animator is killed; reset to 0 when
	 * setMaxParticles drops the pool. Only the non-emitter generator compares it with
	 * mMaxParticles.
	 */
	private int mCurrentParticleCount;
	/**
	 * Null until initTexture or initAllParticles creates it; every loop here indexes items 0 to
	 * mMaxParticles-1, so this pool must be built with the current mMaxParticles.
	 */
	private Particle mAllParticles;
	
	private float mParticleStartPositionXMin;
	private float mParticleStartPositionXMax;
	private float mParticleStartPositionYMin;
	private float mParticleStartPositionYMax;
	private float mParticleStartPositionZMin;
	private float mParticleStartPositionZMax;
	/**
	 * Read once when the class loads; presets derive sizes and positions from these integer pixel
	 * values, centred on 0.
	 */
	private static int SCREEN_WIDTH = KSystemUtils.getScreenWidth();
	private static int SCREEN_HEIGHT = KSystemUtils.getScreenHeight();
	
	
	/**
	 * Number of addParticle calls made each time startEmitter's interval fires; each call succeeds
	 * only while a dead item is available.
	 */
	private int mEmitterParticleCount;
	
	/**
	 * Items free for reuse: addParticle always takes index 0, and updateParticles and
	 * killAllParticleItems skip items already listed, so an item appears at most once.
	 */
	private ArrayList<ParticleItem> mDeadParticleList;
	private boolean mIsParticleDisappearedIfOutofScreen;
	private boolean mIsTextureDoubleSide;
	
	//an emitter only adds particles through startEmitter()
	private boolean mIsEmitter;
	
	public void initStyle(){
		// Must be set before the setMaxParticles call below, or that call would only record the
		// size and leave no pool to draw.
		mIsStarted = true;
		//keep at least one particle
		if(mMaxParticles == 0){
			mMaxParticles = 1;
		}
		// The preset must run before the pool is built, because it sets mMaxParticles, which sizes
		// the pool; a pool that initTexture made earlier is replaced. The preset also overwrites
		// any fields it sets that were assigned through setters before initStyle; values set
		// afterwards survive.
		initByParticleType();
		// Drops any pool built earlier, clears the dead list and count, then builds a pool of the
		// preset size and copies the container texture onto it.
		setMaxParticles(mMaxParticles);
	}
	/**
	 * Keeps an existing pool rather than creating a new one, but always restarts the generator
	 * counter and hides the first mMaxParticles items.
	 */
	private void initAllParticles(){
		if(mAllParticles == null){
			mAllParticles = new Particle(mMaxParticles);
			mAllParticles.doubleSidedEnabled(mIsTextureDoubleSide);
			addChild(mAllParticles);
			
		}
		mAllParticles.useVBO(false);
		mCurrentGeneratorInterval = 0;
		for(int i=0 ; i<mMaxParticles ; i++){
			//To ensure all particle items are initially transparent.
			mAllParticles.getItem(i).alpha(0f);
		}
	}

	/**
	 * Copies the container's texture to the pool only when the pool has none, so a texture already
	 * on the pool is kept. If this runs before initStyle, it creates a pool at the current
	 * mMaxParticles, which initStyle then discards and rebuilds.
	 */
	public void initTexture(){
		//just in case that ParticleSystem is initiated after texture is set
		if(mAllParticles == null){
			mAllParticles = new Particle(mMaxParticles);
			mAllParticles.doubleSidedEnabled(mIsTextureDoubleSide);
			addChild(mAllParticles);
		}
		if(mAllParticles.texture()==null && texture()!=null){
			mAllParticles.texture(texture());
		}
	}
	/**
	 * Sets the defaults that remain when the type matches no preset. Width and height are assigned
	 * twice, and the later value of 40 wins. Both colours start as white with alpha 0. The type
	 * string must not be null, because initByParticleType calls equals on it.
	 */
	public ParticleSystem3DContainer(String ParticleType){
		mParticleType = ParticleType;
		mMaxParticles = 2;
		mGeneratorInterval = 0;
		mGeneratorPercentagePerFrame = 1f;
		mParticleLifespan = 0;
		mParticleLifeVariance = 0f;
		mParticleStartSpeedXMin = 0f;
		mParticleStartSpeedXMax = 0f;
		mParticleStartSpeedYMin = 0f;
		mParticleStartSpeedYMax = 0f;
		mParticleStartSpeedZMin = 0f;
		mParticleStartSpeedZMax = 0f;
		
		mParticleFadingInAnimationTime = 0;
		mParticleFadingOutAnimationTime = 0;
		mParticleWidth = 0f;
		mParticleHeight = 0f;
		mParticleStartSizeScale = 1f;
		mParticleStartSizeScaleVariance = 0f;
		mParticleEndSizeScale = 1f;
		mParticleEndSizeScaleVariance = 0f;
		mParticleGravityX = 0f;
		mParticleGravityY = 0f;
		mParticleGravityZ = 0f;
		mParticleAbsAngularSpeedX = 0f;
		mParticleAbsAngularSpeedY = 0f;
		mParticleAbsAngularSpeedZ = 0f;
		mParticleAbsAngularSpeedXVariance = 0f;
		mParticleAbsAngularSpeedYVariance = 0f;
		mParticleAbsAngularSpeedZVariance = 0f;
		mParticleStartRotationMin = 0f;
		mParticleStartRotationMax = 0f;
		// Presets change the alpha of these objects in place rather than replacing them, so a
		// Color4 given through a setter before initStyle has its alpha overwritten.
		mParticleStartColor = new Color4(255, 255 , 255 ,0);
		mParticleEndColor = new Color4(255, 255 , 255 ,0);
		mParticleWidth = 40f;
		mParticleWidthVariance = 0f;
		mParticleHeight = 40f;
		mParticleHeightVariance = 0f;
		mIsParticleSquareSize = false;
		mIsParticleCrossFlip = false;
		mCurrentParticleCount = 0;
		mAllParticles = null;
		mParticleStartPositionXMin = 0f;
		mParticleStartPositionXMax = 0f;
		mParticleStartPositionYMin = 0f;
		mParticleStartPositionYMax = 0f;
		mParticleStartPositionZMin = 0f;
		mParticleStartPositionZMax = 0f;
		mEmitterParticleCount = 0;
		
		mDeadParticleList = new ArrayList<ParticleItem>();
		//Default is TRUE, which means particle will die when it's floated out of screen
		mIsParticleDisappearedIfOutofScreen = true;
		mIsTextureDoubleSide = false;
		mIsEmitter = false;
	}
	/**
	 * Matching uses exact, case-sensitive equals; an unknown type applies no preset and leaves the
	 * constructor and setter values as they are.
	 */
	private void initByParticleType(){
		if(mParticleType.equals("halo")){
		    this.setAsHalo();
		}
		else if(mParticleType.equals("fadinglight_default")){
			this.setAsLight();
		}
		else if(mParticleType.equals("fadinglight_white")){
		    this.setAsLightWhite();
		}
		else if(mParticleType.equals("fadinglight_blue")){
		    this.setAsLightBlue();
		}
		else if(mParticleType.equals("star")){
		    this.setAsHaloStar();
		}
		else if(mParticleType.equals("heart")){
		    this.setAsHeart();
		}
		else if(mParticleType.equals("dandelion")){
		    this.setAsDandelion();
		}
		else if(mParticleType.equals("emitter")){
		    this.setAsEmitter();
		}
		else if(mParticleType.equals("flowerdropping")){
		    this.setAsFlowerdropping();
		}
	}
	
	//random z axis position
	private void setAsFlowerdropping(){
		// Passed to the pool when it is created; this preset runs before initStyle builds the
		// pool, so the flag takes effect.
		mIsTextureDoubleSide = true;
		
		mMaxParticles = 500;
		mGeneratorPercentagePerFrame = 1f;
		mGeneratorInterval = 0;
		mParticleStartColor.a = 0;
		mParticleEndColor.a = 0;
		mParticleFadingInAnimationTime = 60;
		mParticleFadingOutAnimationTime = 60;
		//if both x and y can only move upward, set lifespan according to the (max distance / speed)
		//but if one axis can do "downward + accelerated upward", set it according to the acceleration
		mParticleLifespan = 300;
		mParticleLifeVariance = 0.25f;
		mParticleStartSpeedXMin = 1f;
		mParticleStartSpeedXMax = 2f;
		mParticleStartSpeedYMin = 1f;
		mParticleStartSpeedYMax = 2f;
		// Positive X gravity with negative Y gravity; because Y is negative, getParticleAnimator
		// negates each particle's Y angular speed.
		mParticleGravityX = 0.0125f;
		mParticleGravityY = -0.025f;
		mParticleWidth = 128f;
		//it doesn't matter whether to set TRUE or FALSE, width and height setting will be same
		mIsParticleSquareSize = true;
		mParticleStartPositionZMin = -100f;
		mParticleStartPositionZMax = 100f;
		// Integer division happens before the float multiply: with a height of 1920 the start Y
		// range is -480 to 960.
		mParticleStartPositionYMin = -SCREEN_HEIGHT/2*0.5f;
		mParticleStartPositionYMax = SCREEN_HEIGHT/2;
		// Min and max are equal, so every particle starts at the same X; with a width of 1080 that
		// is -675, left of the screen edge at -540. Off-screen removal is turned off below, so
		// these particles are not removed for starting off-screen.
		mParticleStartPositionXMin = -SCREEN_WIDTH/2*1.25f;
		mParticleStartPositionXMax = -SCREEN_WIDTH/2*1.25f;
		mParticleAbsAngularSpeedX = 0.5f;
		mParticleAbsAngularSpeedXVariance = 1f;
		mParticleAbsAngularSpeedY = 0.5f;
		mParticleAbsAngularSpeedYVariance = 1f;
		//default is true, which means particle will be killed if its position falls out of screen
		mIsParticleDisappearedIfOutofScreen = false;
	}
	
	/**
	 * Changes only the fields listed here, and leaves speeds, positions and size at their earlier
	 * values. Alpha goes from 255 at the start to 0 at the end over a base lifespan of 30.
	 */
	private void setAsEmitter(){
		mGeneratorInterval = 0;
		mGeneratorPercentagePerFrame = 1f;

		mParticleStartColor.a = 255;
		mParticleEndColor.a = 0;
		mParticleLifespan = 30;
		
		mEmitterParticleCount = 1;
		mMaxParticles = 500;
		mIsEmitter = true;
	}
	
	/**
	 * The onDrawStart call retires dead items first and, because mIsEmitter is set, generates
	 * nothing itself. The counter is then incremented before the comparison: with
	 * mGeneratorInterval 3, calls 1 and 2 add nothing, and call 3 adds mEmitterParticleCount items
	 * and resets the counter. With interval 0, every call adds.
	 */
	public void startEmitter(){
		onDrawStart();
		mCurrentGeneratorInterval ++;
		if(mCurrentGeneratorInterval >= mGeneratorInterval){
			for(int i=0 ; i<mEmitterParticleCount ; i++){
				// Add particle by one (if dead particle list is not empty then it will succeed)
				addParticle();
			}
			mCurrentGeneratorInterval = 0;
		}
	}
	
	/**
	 * Sizes come from the screen width: with a width of 1080, the base width and height are
	 * (int)(432.0) = 432, varied per particle by 0.5. Start positions span the whole screen around
	 * 0.
	 */
	private void setAsHalo(){
		mMaxParticles = 12;
		// Value handed to the probability helper on each frame that the pool has room, since the
		// generator interval stays at 0.
		mGeneratorPercentagePerFrame = 0.05f;
		mParticleStartColor.a = 0;
		mParticleEndColor.a = 0;
		mParticleLifespan = 180;
		mParticleLifeVariance = 0.3f;
		mParticleStartSpeedYMin = 0;
		mParticleStartSpeedYMax = 1.5f;
		mParticleStartPositionXMin = -SCREEN_WIDTH/2f;
		mParticleStartPositionXMax = SCREEN_WIDTH/2f;
		mParticleStartPositionYMin = -SCREEN_HEIGHT/2f;
		mParticleStartPositionYMax = SCREEN_HEIGHT/2f;
		mParticleFadingInAnimationTime = 60;
		mParticleFadingOutAnimationTime = 60;
		mParticleFloatingSpeedX = 1f;
		mParticleFloatingSpeedXVariance = 0.75f;
		mParticleWidth = (int) (0.4f*SCREEN_WIDTH);
		mParticleHeight = mParticleWidth;
		mParticleWidthVariance = 0.5f;
		mParticleHeightVariance = 0.5f;
		mIsParticleSquareSize = true;
	}
	private void setAsHaloStar(){
		// Takes every halo value first, then overrides the count, a smaller size, and turns off
		// floating and vertical start speed.
		setAsHalo();
		mMaxParticles = 20;
		mParticleWidth = (int) (0.06f*SCREEN_WIDTH);
		mParticleHeight = mParticleWidth;
		mParticleFloatingSpeedX = 0;
		mParticleFloatingSpeedXVariance = 0;
		mParticleStartSpeedYMin = 0f;
		mParticleStartSpeedYMax = 0f;
	}
	/**
	 * Applies the default light preset with no changes of its own.
	 */
	private void setAsLightBlue(){
		setAsLight();
	}
	/**
	 * One full-screen item with a lifespan of 30, shorter than the 48-frame fade in and fade out
	 * inherited from setAsLight.
	 */
	private void setAsLightWhite(){
		setAsLight();
		mMaxParticles = 1;
		mParticleLifespan = 30;
	}
	/**
	 * Two items sized to the full screen, generated at most once every 24 frames. Cross flip makes
	 * updateParticles turn item 1 by 180 degrees.
	 */
	private void setAsLight(){
		mMaxParticles = 2;
		mParticleWidth = SCREEN_WIDTH;
		mParticleHeight = SCREEN_HEIGHT;
		mParticleStartColor.a = 0;
		mParticleEndColor.a = 0;
		mGeneratorInterval = 24;
		mParticleLifespan = 156;
		mParticleFadingInAnimationTime = 48;
		mParticleFadingOutAnimationTime = 48;
		mIsParticleCrossFlip = true;
	}
	/**
	 * Start positions span the full screen, X speed runs from -2 to 2 and Y speed from 1 to 4.
	 * Rotation starts within ±15 and size varies by 0.75.
	 */
	private void setAsHeart(){
		mMaxParticles = 15;
		mParticleStartRotationMin = -15f;
		mParticleStartRotationMax = 15f;
		mParticleStartColor.a = 0;
		mParticleEndColor.a = 0;
		mParticleLifespan = 240;
		mParticleLifeVariance = 0.3f;
		mParticleStartPositionXMin = -SCREEN_WIDTH/2f;
		mParticleStartPositionXMax = SCREEN_WIDTH/2f;
		mParticleStartPositionYMin = -SCREEN_HEIGHT/2f;
		mParticleStartPositionYMax = SCREEN_HEIGHT/2f;
		mParticleStartSpeedXMin = -2f;
		mParticleStartSpeedXMax = 2f;
		mParticleStartSpeedYMin = 1f;
		mParticleStartSpeedYMax = 4f;
		mParticleFadingInAnimationTime = 30;
		mParticleFadingOutAnimationTime = 30;
		mParticleWidth = (int) (0.2f*SCREEN_WIDTH);
		mParticleHeight = mParticleWidth;
		mParticleWidthVariance = 0.75f;
		mParticleHeightVariance = 0.75f;
		mIsParticleSquareSize = true;
	}
	/**
	 * Start X covers only the left half of the screen (-width/2 to 0), and X speed is always
	 * positive (1 to 4).
	 */
	private void setAsDandelion(){
		mMaxParticles = 30;
		mParticleStartRotationMin = -30f;
		mParticleStartRotationMax = 30f;
		mParticleStartColor.a = 0;
		mParticleEndColor.a = 0;
		mParticleLifespan = 180;
		mParticleLifeVariance = 0.3f;
		mParticleStartPositionXMin = -SCREEN_WIDTH/2f;
		mParticleStartPositionXMax = 0;
		mParticleStartPositionYMin = -SCREEN_HEIGHT/2f;
		mParticleStartPositionYMax = SCREEN_HEIGHT/2f;
		mParticleStartSpeedXMin = 1f;
		mParticleStartSpeedXMax = 4f;
		mParticleStartSpeedYMin = -1.5f;
		mParticleStartSpeedYMax = 1.5f;
		mParticleFadingInAnimationTime = 30;
		mParticleFadingOutAnimationTime = 30;
		mParticleWidth = (int) (0.15f *SCREEN_WIDTH);
		mParticleHeight = mParticleWidth;
		mParticleWidthVariance = 0.5f;
		mParticleHeightVariance = 0.5f;
		mIsParticleSquareSize = true;
	}

	/**
	 * Every item not yet on the dead list is pushed onto it, and each live one is killed and lowers
	 * the count once. Passing true also detaches the pool from this container.
	 */
	public void killAllParticleItems(boolean destory){
		for(int i=0 ; i<mMaxParticles ; i++){
			ParticleItem TmpItem = mAllParticles.getItem(i);
			if(mDeadParticleList.contains(TmpItem)){
				continue;
			}
			mDeadParticleList.add(TmpItem);
			ParticleSystem3DAnimator Animator = (ParticleSystem3DAnimator)TmpItem.getAnimator();
			// Items with no animator, or with one already dead, go onto the list without changing
			// the count, so the count drops only for live items.
			if(Animator != null && !Animator.ismIsParticleAlreadyDead()){
				Animator.killParticleItem();
				mCurrentParticleCount--;
			}
		}
		// The dead list and count are kept even when the pool is detached.
		if(destory){
			onDestroy();
		}
	}
	@Override
	public void onDrawStart() {
		
		// Runs even before initStyle; everything below depends on mIsStarted.
		super.onDrawStart();
		//Note: the order of updateParticles and addParticle here will influence the effect 
		//when maxParticle=1
		if(mIsStarted){
			
			updateParticles();
			if(!mIsEmitter){
				boolean TriggerGenerator = false;
				// With mGeneratorInterval 24 the counter is compared before it is incremented: the
				// first check passes on frame 25 and then every 24 frames. With interval 0 the
				// check passes on every frame.
				if(mCurrentGeneratorInterval >= mGeneratorInterval){
					mCurrentGeneratorInterval = 0;
					// When the pool is full the interval still resets, so a full pool waits a
					// whole interval after the next death before generating again.
					if(mCurrentParticleCount < mMaxParticles){	
						TriggerGenerator = LiveWallpaperConstants.getRandomResultbyProbability(mGeneratorPercentagePerFrame);
				    }
				}
				mCurrentGeneratorInterval++;
				//Check whether conditions(generator interval and maxParticle number) are met
				if(TriggerGenerator){
					addParticle();
				}
			}
		}
	}

	private void updateParticles(){
		//check whether the particle item in the generated batch is dead or alive
		for(int i=0 ; i<mMaxParticles ; i++){
			ParticleItem TmpItem = mAllParticles.getItem(i);
			// Listed items are skipped, so once an item is dead it is not rotated or checked again
			// until addParticle takes it off the list.
			if(!mDeadParticleList.contains(TmpItem)){
				//for cross flip types, every other item is rotated by 180 degrees
				if(mIsParticleCrossFlip && ((i%2)==1)){
					// Set on every frame for odd indices that are not dead, so the animator for
					// such an item always draws it at 180 degrees around Z.
					TmpItem.setRotationZ(180f);
				}
				boolean IsVerified = isParticleItemDead(TmpItem);
				if(IsVerified){
					this.mDeadParticleList.add(TmpItem);
				}
			}
		}
	}
	
	private void addParticle(){
		// Requests beyond the free items are dropped; this is the only limit on emitter mode,
		// which never checks the live count.
		if(mDeadParticleList.size() == 0 ){
			return;
		}
		//reuse the first dead item
		ParticleItem NewItem = mDeadParticleList.get(0);
		// A new animator is built for each reuse, so setter changes made during a run affect only
		// particles created afterwards.
		ParticleSystem3DAnimator Animator = getParticleAnimator();
		
		NewItem.setAnimator(Animator);
		Animator.initParticleItem();
		mCurrentParticleCount++;
		// Removed only after the animator is initialised, so index 0 is still this same item
		// during setup.
		mDeadParticleList.remove(0);
	}
	
	//an item without animator or with an already dead one counts as dead too
	private boolean isParticleItemDead(ParticleItem itemToUpdate){
		boolean IsVerified = false;
		ParticleSystem3DAnimator Animator = (ParticleSystem3DAnimator)itemToUpdate.getAnimator();
		// A live animator that reports it is ready to die is killed here, and the count drops by
		// one. A missing or already dead animator counts as dead without changing the count, which
		// is how items that have no animator join the dead list on their first update.
		if(Animator != null && !Animator.ismIsParticleAlreadyDead()){
			if(Animator.ismIsParticleReadytoDie()){
				Animator.killParticleItem();
				mCurrentParticleCount--;
				IsVerified=true;
			}
		}
		else{
			IsVerified = true;
		}
		return IsVerified;
	}
	
	private ParticleSystem3DAnimator getParticleAnimator(){
		//what will be added into animator is the real value of each particle item 
		//(plus variance if has)
		int ItemWidth = (int) LiveWallpaperConstants.getValuesByBasicvalueAndVariance(mParticleWidth, mParticleWidthVariance);
		int ItemHeight;
		if(mIsParticleSquareSize){
			// Height reuses the same random width draw, so mParticleHeight and its variance are
			// ignored for square particles.
			ItemHeight = ItemWidth;
		}
		else{
			ItemHeight = (int) LiveWallpaperConstants.getValuesByBasicvalueAndVariance(mParticleHeight, mParticleHeightVariance);
		}
		
		ParticleSystem3DAnimator Animator = new ParticleSystem3DAnimator();
		// The lifespan is drawn from its base and variance, then truncated to whole frames.
		Animator.setLifeTime(
				(int)LiveWallpaperConstants.getValuesByBasicvalueAndVariance(mParticleLifespan ,mParticleLifeVariance));
		// The same Color4 objects are passed to every animator.
		Animator.setStartColor(mParticleStartColor);
		Animator.setEndColor(mParticleEndColor);
		Animator.setStartScale(
				LiveWallpaperConstants.getValuesByBasicvalueAndVariance(mParticleStartSizeScale, mParticleStartSizeScaleVariance));
		Animator.setEndScale(
				LiveWallpaperConstants.getValuesByBasicvalueAndVariance(mParticleEndSizeScale, mParticleEndSizeScaleVariance));
		Animator.setStartSpeedX(
				LiveWallpaperConstants.getValuesFromGivenRange(mParticleStartSpeedXMin, mParticleStartSpeedXMax));
		Animator.setStartSpeedY(
				LiveWallpaperConstants.getValuesFromGivenRange(mParticleStartSpeedYMin, mParticleStartSpeedYMax));
		Animator.setStartSpeedZ(
				LiveWallpaperConstants.getValuesFromGivenRange(mParticleStartSpeedZMin, mParticleStartSpeedZMax));
		Animator.setFadingInAnimationTime(mParticleFadingInAnimationTime);
		Animator.setFadingOutAnimationTime(mParticleFadingOutAnimationTime);
        Animator.setStartPosX(
        		LiveWallpaperConstants.getValuesFromGivenRange(mParticleStartPositionXMin, mParticleStartPositionXMax));
        Animator.setStartPosY(
        		LiveWallpaperConstants.getValuesFromGivenRange(mParticleStartPositionYMin, mParticleStartPositionYMax));
        Animator.setStartPosZ(
        		LiveWallpaperConstants.getValuesFromGivenRange(mParticleStartPositionZMin, mParticleStartPositionZMax));
        Animator.setStartRotation(
        		LiveWallpaperConstants.getValuesFromGivenRange(mParticleStartRotationMin, mParticleStartRotationMax));
        
        Animator.setItemWidth(ItemWidth);
        Animator.setItemHeight(ItemHeight);
        Animator.setFloatingSpeedX(mParticleFloatingSpeedX);
        Animator.setFloatingSpeedXVariance(mParticleFloatingSpeedXVariance);
        Animator.setGravityX(mParticleGravityX);
        Animator.setGravityY(mParticleGravityY);
        Animator.setGravityZ(mParticleGravityZ);
        float ParticleAngularSpeedX = LiveWallpaperConstants.getValuesByBasicvalueAndVariance(mParticleAbsAngularSpeedX, mParticleAbsAngularSpeedXVariance);
        float ParticleAngularSpeedY = LiveWallpaperConstants.getValuesByBasicvalueAndVariance(mParticleAbsAngularSpeedY, mParticleAbsAngularSpeedYVariance);
        float ParticleAngularSpeedZ = LiveWallpaperConstants.getValuesByBasicvalueAndVariance(mParticleAbsAngularSpeedZ, mParticleAbsAngularSpeedZVariance);
        // A negative gravity on an axis reverses the spin on that axis. Flowerdropping has Y
        // gravity of -0.025, so its Y angular speed, drawn from 0.5 with variance 1, is negated.
        if(mParticleGravityX<0){
        	ParticleAngularSpeedX = -ParticleAngularSpeedX;
        }
        if(mParticleGravityY<0){
        	ParticleAngularSpeedY = -ParticleAngularSpeedY;
        }
        if(mParticleGravityZ<0){
        	ParticleAngularSpeedZ = -ParticleAngularSpeedZ;
        }
        Animator.setAngularSpeedX(ParticleAngularSpeedX);
        Animator.setAngularSpeedY(ParticleAngularSpeedY);
        Animator.setAngularSpeedZ(ParticleAngularSpeedZ);
        Animator.setIsAutoDisappearedIfOutofScreen(mIsParticleDisappearedIfOutofScreen);
		return Animator;
	}
	
	public void onResume(){
		// Sets the paused flag on each item that has an animator, dead or alive; items without one
		// are skipped.
		for(int i=0 ; i<mMaxParticles ; i++){
			ParticleItem TmpItem = mAllParticles.getItem(i);
			if(TmpItem.getAnimator() != null){
				((ParticleSystem3DAnimator)TmpItem.getAnimator()).setIsPaused(false);
			}
		}
	}
	public void onPause(){
		for(int i=0 ; i<mMaxParticles ; i++){
			ParticleItem TmpItem = mAllParticles.getItem(i);
			if(TmpItem.getAnimator() != null){
				((ParticleSystem3DAnimator)TmpItem.getAnimator()).setIsPaused(true);
			}
		}
	}
	public void onDestroy(){
		// Only detaches the pool; mAllParticles keeps its reference, so loops in onPause, onResume
		// and killAllParticleItems still reach its items.
		removeChild(mAllParticles);
	}
	
	public void setParticleEndColor(Color4 particleEndColor) {
		// Replaces the held reference; a preset run later in initStyle then sets the alpha of the
		// object passed in here.
		this.mParticleEndColor = particleEndColor;
	}
	/**
	 * The old pool is detached and discarded with its dead list and count. Before start, the new
	 * size can still be replaced by the type preset in initStyle.
	 */
	public void setMaxParticles(int maxParticles) {
		this.mMaxParticles = maxParticles;		

		// The old items are discarded together with their list entries, so no stale item stays on
		// the dead list.
		if(mAllParticles != null){
			this.removeChild(mAllParticles);
			mAllParticles = null;
			mDeadParticleList.clear();
			mCurrentParticleCount = 0;
		}
		// After start, the pool is rebuilt at once at the new size and the texture is copied
		// again; before start, building is left to initStyle.
		if(mIsStarted){
			initAllParticles();
			initTexture();
		}
	}
	public void setGeneratorInterval(int generatorInterval) {
		this.mGeneratorInterval = generatorInterval;
	}
	public void setGeneratorPercentagePerFrame(float generatorPercentagePerFrame) {
		this.mGeneratorPercentagePerFrame = generatorPercentagePerFrame;
	}
	public void setParticleLifespan(int particleLifespan) {
		this.mParticleLifespan = particleLifespan;
	}
	public void setParticleLifeVariance(float particleLifeVariance) {
		this.mParticleLifeVariance = particleLifeVariance;
	}
	public void setParticleStartPositionXMin(float particleStartPositionXMin) {
		this.mParticleStartPositionXMin = particleStartPositionXMin;
	}
	public void setParticleStartPositionXMax(float particleStartPositionXMax) {
		this.mParticleStartPositionXMax = particleStartPositionXMax;
	}
	public void setParticleStartPositionYMin(float particleStartPositionYMin) {
		this.mParticleStartPositionYMin = particleStartPositionYMin;
	}
	public void setParticleStartPositionYMax(float particleStartPositionYMax) {
		this.mParticleStartPositionYMax = particleStartPositionYMax;
	}
	public void setParticleStartSpeedXMin(float particleStartSpeedXMin) {
		this.mParticleStartSpeedXMin = particleStartSpeedXMin;
	}
	public void setParticleStartSpeedXMax(float particleStartSpeedXMax) {
		this.mParticleStartSpeedXMax = particleStartSpeedXMax;
	}
	public void setParticleStartSpeedYMin(float particleStartSpeedYMin) {
		this.mParticleStartSpeedYMin = particleStartSpeedYMin;
	}
	public void setParticleStartSpeedYMax(float particleStartSpeedYMax) {
		this.mParticleStartSpeedYMax = particleStartSpeedYMax;
	}
	public void setParticleStartRotationMin(float particleStartRotationMin) {
		this.mParticleStartRotationMin = particleStartRotationMin;
	}
	public void setParticleStartRotationMax(float particleStartRotationMax) {
		this.mParticleStartRotationMax = particleStartRotationMax;
	}
	public void setParticleFadingInAnimationTime(int particleFadingInAnimationTime) {
		this.mParticleFadingInAnimationTime = particleFadingInAnimationTime;
	}
	public void setParticleFadingOutAnimationTime(int particleFadingOutAnimationTime) {
		this.mParticleFadingOutAnimationTime = particleFadingOutAnimationTime;
	}
	public void setParticleWidth(float particleWidth) {
		this.mParticleWidth = particleWidth;
	}
	public void setParticleWidthVariance(float particleWidthVariance) {
		this.mParticleWidthVariance = particleWidthVariance;
	}
	public void setParticleHeight(float particleHeight) {
		this.mParticleHeight = particleHeight;
	}
	public void setParticleHeightVariance(float particleHeightVariance) {
		this.mParticleHeightVariance = particleHeightVariance;
	}
	public void setIsParticleSquareSize(boolean isParticleSquareSize) {
		this.mIsParticleSquareSize = isParticleSquareSize;
	}
	public void setIsParticleCrossFlip(boolean isParticleCrossFlip) {
		this.mIsParticleCrossFlip = isParticleCrossFlip;
	}
	public void setParticleStartSizeScale(float particleStartSizeScale){
		this.mParticleStartSizeScale = particleStartSizeScale;
	}
	public void setParticleStartSizeScaleVariance(float particleStartSizeScaleVariance){
		this.mParticleStartSizeScaleVariance = particleStartSizeScaleVariance;
	}
	public void setParticleEndSizeScale(float particleEndSizeScale){
		this.mParticleEndSizeScale = particleEndSizeScale;
	}
	public void setParticleEndSizeScaleVariance(float particleEndSizeScaleVariance){
		this.mParticleEndSizeScaleVariance = particleEndSizeScaleVariance;
	}
	
	public void setParticleGravityX(float gravityX) {
		this.mParticleGravityX = gravityX;
	}
	public void setParticleGravityY(float gravityY) {
		this.mParticleGravityY = gravityY;
	}
	public void setParticleGravityZ(float gravityZ) {
		this.mParticleGravityZ = gravityZ;
	}
	public void setParticleFloatingSpeedX(float floatingSpeedX) {
		this.mParticleFloatingSpeedX = floatingSpeedX;
	}
	public void setParticleFloatingSpeedXVariance(float floatingSpeedXVariance) {
		this.mParticleFloatingSpeedXVariance = floatingSpeedXVariance;
	}
	public void setParticleFloatingSpeedY(float floatingSpeedY) {
		this.mParticleFloatingSpeedY = floatingSpeedY;
	}
	public void setParticleFloatingSpeedYVariance(float floatingSpeedYVariance) {
		this.mParticleFloatingSpeedYVariance = floatingSpeedYVariance;
	}
	public void setParticleStartColor(Color4 particleStartColor) {
		this.mParticleStartColor = particleStartColor;
	}
	public void setParticleType(String particleType){
		this.mParticleType = particleType;
	}
	public void setParticleStartPositionZMin(float particleStartPositionZMin){
		this.mParticleStartPositionZMin = particleStartPositionZMin;
	}
	public void setParticleStartPositionZMax(float particleStartPositionZMax){
		this.mParticleStartPositionZMax = particleStartPositionZMax;
	}
	public void setParticleStartSpeedZMin(float particleStartSpeedZMin){
		this.mParticleStartSpeedZMin = particleStartSpeedZMin;
	}
	public void setParticleStartSpeedZMax(float particleStartSpeedZMax){
		this.mParticleStartSpeedZMax = particleStartSpeedZMax;
	}
	/**
	 * Used only by startEmitter; 0 means each firing adds nothing.
	 */
	public void setEmitterParticleCount(int particleCount){
		this.mEmitterParticleCount = particleCount;
	}
	
	
	public void setParticleAbsAngularSpeedX(float particleAngularSpeedX){
		this.mParticleAbsAngularSpeedX = particleAngularSpeedX;
	}
	public void setParticleAbsAngularSpeedY(float particleAngularSpeedY){
		this.mParticleAbsAngularSpeedY = particleAngularSpeedY;
	}
	public void setParticleAbsAngularSpeedZ(float particleAngularSpeedZ){
		this.mParticleAbsAngularSpeedZ = particleAngularSpeedZ;
	}
	public void setParticleAbsAngularSpeedXVariance(float particleAngularSpeedXVariance){
		this.mParticleAbsAngularSpeedXVariance = particleAngularSpeedXVariance;
	}
	public void setParticleAbsAngularSpeedYVariance(float particleAngularSpeedYVariance){
		this.mParticleAbsAngularSpeedYVariance = particleAngularSpeedYVariance;
	}
	public void setParticleAbsAngularSpeedZVariance(float particleAngularSpeedZVariance){
		this.mParticleAbsAngularSpeedZVariance = particleAngularSpeedZVariance;
	}
	public void setIsParticleDisappearedIfOutofScreen(boolean isDisappearedIfOutofScreen){
		this.mIsParticleDisappearedIfOutofScreen = isDisappearedIfOutofScreen;
	}
	public void setIsTextureDoubleSide(boolean isDoubleSide){
		this.mIsTextureDoubleSide = isDoubleSide;
		//before the particles exist, the flag is applied when they are created
		if(this.mAllParticles != null){
			// Once the pool exists, the change is applied to it straight away.
			this.mAllParticles.doubleSidedEnabled(this.mIsTextureDoubleSide);
		}
	}
	/**
	 * When true, onDrawStart only retires dead items and never generates; particles are then added
	 * only through startEmitter.
	 */
	public void setIsEmitter(boolean isEmitter){
		this.mIsEmitter = isEmitter;
	}
}
