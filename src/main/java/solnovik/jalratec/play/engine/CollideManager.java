/*
 * Collision tests for Sprites: box overlap, circle overlap and point-in-box for touches. A
 * sprite's box is its frame size trimmed by the aBlock margins (left, top, right, bottom), shifted
 * so that uCenterX/uCenterY sits at getX/getY, then multiplied by fScaleX/fScaleY.
 */
package solnovik.jalratec.play.engine;

import solnovik.jalratec.play.Global;

public class CollideManager {

	/**
	 * Each box is given as its min corner and max corner. The comparisons are inclusive, so boxes
	 * that only share an edge count as a hit.
	 */
	public boolean judgeHit(int ax, int ay, int aX, int aY, int bx, int by,
			int bX, int bY) {
		if (ax <= bX && aX >= bx && ay <= bY && aY >= by)
			return true;
		else
			return false;
	}

	/**
	 * @function 判断两个精灵的碰撞块是否重叠
	 * @param bHit1
	 *            传入碰撞体A
	 * @param bHit2
	 *            传入碰撞体B
	 */
	public boolean judgeCollide(Sprite bHit1, Sprite bHit2) {
		int ax = 0;
		int ay = 0;
		int aX = 0;
		int aY = 0;
		int bx = 0;
		int by = 0;
		int bX = 0;
		int bY = 0;

		// Example: x=100, uCenterX=16, aBlock[0]=4, width 32, aBlock[2]=4, scale 1 gives left
		// 100+(4-16)=88 and right 100+(32-4-16)=112; the int cast truncates toward zero.
		ax = (int) (bHit1.getX() + (bHit1.aBlock[0] - bHit1.uCenterX)
				* bHit1.fScaleX);
		ay = (int) (bHit1.getY() + (bHit1.aBlock[1] - bHit1.uCenterY)
				* bHit1.fScaleY);
		aX = (int) (bHit1.getX() + (bHit1.getWidth() - bHit1.aBlock[2] - bHit1.uCenterX)
				* bHit1.fScaleX);
		aY = (int) (bHit1.getY() + (bHit1.getHeight() - bHit1.aBlock[3] - bHit1.uCenterY)
				* bHit1.fScaleY);
		bx = (int) (bHit2.getX() + (bHit2.aBlock[0] - bHit2.uCenterX)
				* bHit2.fScaleX);
		by = (int) (bHit2.getY() + (bHit2.aBlock[1] - bHit2.uCenterY)
				* bHit2.fScaleY);
		bX = (int) (bHit2.getX() + (bHit2.getWidth() - bHit2.aBlock[2] - bHit2.uCenterX)
				* bHit2.fScaleX);
		bY = (int) (bHit2.getY() + (bHit2.getHeight() - bHit2.aBlock[3] - bHit2.uCenterY)
				* bHit2.fScaleY);

		return judgeHit(ax, ay, aX, aY, bx, by, bX, bY);
	}

	/**
	 * @function 判断两个精灵的碰撞圆是否相交
	 * @param bHit1
	 *            传入精灵对象 1
	 * @param bHit2
	 *            传入精灵对象 2
	 */
	public boolean judgeCircleCollide(Sprite bHit1, Sprite bHit2) {
		// Positions serve as circle centres, and both radii are scaled by the horizontal scale
		// only. The test is strict, so circles that exactly touch do not collide.
		float fTempX1 = bHit1.getX();
		float fTempX2 = bHit2.getX();
		float fTempY1 = bHit1.getY();
		float fTempY2 = bHit2.getY();
		// 两圆心的间距小于两圆的半径之和 （两圆相交的条件）
		double fDistance = Math.sqrt((fTempX1 - fTempX2) * (fTempX1 - fTempX2)
				+ (fTempY1 - fTempY2) * (fTempY1 - fTempY2));

		if (fDistance < (bHit1.getRadius() * bHit1.getXScale() + bHit2
				.getRadius() * bHit2.getXScale()))
			return true;
		else
			return false;
	}

	/**
	 * @function 判断触摸位置是否在碰撞块内
	 * @param nTempX
	 *            触摸X坐标
	 * @param nTempY
	 *            触摸Y坐标
	 * @param bHit
	 *            碰撞对象
	 */
	public boolean judgeTouch(float nTempX, float nTempY, Sprite bHit) {
		boolean bResult = false;
		// Hidden sprites never register a touch.
		if (bHit.bVisible) {
			// Only x is mapped through Global.GetX, as CBitmap.Draw also does, so the touch is
			// compared in screen space horizontally while y is used as stored.
			float x = Global.GetX(bHit.getX());
			float y = bHit.getY();
			
			if (nTempX >= ((x) + (bHit.aBlock[0] - bHit.uCenterX)
							* bHit.fScaleX)
					&& nTempX <= ((x)
							+ (bHit.getWidth() - bHit.aBlock[2] - bHit.uCenterX)
							* bHit.fScaleX)
					&& nTempY >= (y + (bHit.aBlock[1] - bHit.uCenterY)
							* bHit.fScaleY)
					&& nTempY <= ((y)
							+ (bHit.getHeight() - bHit.aBlock[3] - bHit.uCenterY)
							* bHit.fScaleY)) {
				bResult = true;
			}
		}

		return bResult;
	}
}
