/*
 * Animated sprite built on Layer: it steps through frames of its image set on a timer and draws
 * the current frame scaled about its centre. Each row of the action table holds a first frame, a
 * last frame and the action to switch to when that range runs out, so frameProc, called once per
 * tick, chains actions together. Alpha, scale, rotation, a radius and a four-sided block box are
 * stored for the caller; paint draws from position, centre and scale.
 */
package solnovik.jalratec.play.engine;

import android.content.Context;
import android.graphics.Canvas;

import solnovik.jalratec.play.Global;

public class Sprite extends Layer {

	public int[] aBlock = new int[4];// left, up, right, down

	private int uActionID = 0;// action ID
	private int uPlaySpeed = 5;// play speed
	private int uPlayDelayCount = 0;// play delay counter
	private int uAlpha = 255;// alpha

	private int[] auRotationPosition = new int[2];// rotation centre x, y
	private float fRotation = 0;// rotation angle

	public int uSpriteLoadNum = 0;

	/**
	 * Holds rows of {first frame, last frame, next action ID}, indexed by action ID.
	 */
	private int[][] aAction;

	private float fRadius;// radius

	/**
	 * fRadius is half the width of the frame current before setFrame, using int division, e.g. 33
	 * gives 16. setFrame runs first but changeAction then moves to the action's first frame, so
	 * iFrameID only stands when iActionID is negative.
	 */
	public Sprite(Context pCurrent, drawable pic, float nInitX, float nInitY, int iActionID, int iFrameID, int uSpeed, int[][] actions) {
		super(pCurrent, pic, nInitX, nInitY);
		uPlaySpeed = uSpeed;
		aAction = actions;
		auRotationPosition[0] = 0;
		auRotationPosition[1] = 0;
		fRadius = getWidth() / 2;
		setFrame(iFrameID);
		changeAction(iActionID);
	}

	/**
	 * Leaves the action at 0 and the frame as Layer set it, since changeAction is not called.
	 */
	public Sprite(Context pCurrent, drawable pic, float nInitX, float nInitY, int uSpeed, int[][] actions) {
		super(pCurrent, pic, nInitX, nInitY);
		uPlaySpeed = uSpeed;
		aAction = actions;
		auRotationPosition[0] = 0;
		auRotationPosition[1] = 0;
		fRadius = getWidth() / 2;
	}

	@Override
	public void paint(Canvas g) {
		// The left edge is x - uCenterX * fScaleX, so the image grows about its centre, e.g. x
		// 100, uCenterX 10 and scale 2 give left 80 and twice the drawn width.
		if (dSprite[uFrameID] != null) {
			float x = Global.GetX(nX);
			int uTempWidth = (int) (dSprite[uFrameID].getIntrinsicWidth() * fScaleX);
			int uTempHeight = (int) (dSprite[uFrameID].getIntrinsicHeight() * fScaleY);
			dSprite[uFrameID].setBounds((int) (x - uCenterX - (fScaleX - 1) * uCenterX),
					(int) (nY - uCenterY - (fScaleY - 1) * uCenterY), (int) (x - uCenterX - (fScaleX - 1)
							* uCenterX)
							+ uTempWidth, (int) (nY - uCenterY - (fScaleY - 1) * uCenterY) + uTempHeight);
			dSprite[uFrameID].draw(g);
		}
	}

	/**
	 * Advances only on every uPlaySpeed-th call, e.g. speed 5 changes frame on the 5th call. With
	 * direction 1, moving past the last frame jumps to the next action's first frame. Any other
	 * direction is added as it is, and falling below the first frame jumps to the next action's
	 * last frame.
	 */
	public void frameProc(int direction) {
		if (!bStop) {
			uPlayDelayCount++;
			if (uPlayDelayCount >= uPlaySpeed) {
				uPlayDelayCount = 0;
				uFrameID += direction;
				if (direction == 1) {
					if (uFrameID > aAction[uActionID][1]) {
						uActionID = aAction[uActionID][2];
						uFrameID = aAction[uActionID][0];
					}
				} else {
					if (uFrameID < aAction[uActionID][0]) {
						uActionID = aAction[uActionID][2];
						uFrameID = aAction[uActionID][1];
					}
				}
			}
		}
	}

	public int getActionID() {
		return uActionID;
	}

	public void changeAction(int ID) {
		if (ID >= 0) {
			uActionID = ID;
			uFrameID = aAction[uActionID][0];
			uPlayDelayCount = 0;
		}
	}

	public int getFrameID() {
		return uFrameID;
	}

	public void setFrame(int ID) {
		if (ID >= 0) {
			uFrameID = ID;
			uPlayDelayCount = 0;
		}
	}

	public void setBlock(int nLeft, int nUp, int nRight, int nDown) {
		aBlock[0] = nLeft;
		aBlock[1] = nUp;
		aBlock[2] = nRight;
		aBlock[3] = nDown;
	}

	public int getAlpha() {
		return uAlpha;
	}

	/**
	 * Clamps to 0..255 and applies the alpha only to the current frame's drawable.
	 */
	public void setAlpha(int uValue) {
		if (uValue < 0) {
			uValue = 0;
		} else if (uValue > 255) {
			uValue = 255;
		}
		dSprite[uFrameID].setAlpha(uValue);
		uAlpha = uValue;
	}

	public void setScale(double fValueX, double fValueY) {
		fScaleX = fValueX;
		fScaleY = fValueY;
	}

	public double getXScale() {
		return fScaleX;
	}

	public double getYScale() {
		return fScaleY;
	}

	public int getWidth() {
		return auSize[uFrameID][0];
	}

	public int getHeight() {
		return auSize[uFrameID][1];
	}

	public int getRawFrameCount() {
		return uTotalFrameNum;
	}

	/**
	 * Steps through raw frames, ignoring actions, and stops at the last frame rather than
	 * wrapping.
	 */
	public void nextFrame() {
		uFrameID++;
		if (uFrameID > uTotalFrameNum - 1) {
			uFrameID = uTotalFrameNum - 1;
		}
	}

	public void prevFrame() {
		uFrameID--;
		if (uFrameID < 0) {
			uFrameID = 0;
		}
	}

	public void hide() {
		bVisible = false;
	}

	public void show() {
		bVisible = true;
	}

	public void changeSpeed(int uSpeed) {
		uPlaySpeed = uSpeed;
	}

	public float getRotation() {
		return fRotation;
	}

	public void setRotation(float fValue, int x, int y) {
		auRotationPosition[0] = x;
		auRotationPosition[1] = y;
		fRotation = fValue;
	}

	public float getRadius() {
		return fRadius;
	}

	/**
	 * Tracks the current frame's width, whereas getRadius keeps the value set at construction or
	 * by setRadius.
	 */
	public float getRealRadius() {
		return getWidth() / 2;
	}

	public void setRadius(float fValue) {
		fRadius = fValue;
	}

	@Override
	public void setPic(drawable pic) {
		super.setPic(pic);
	}
}
