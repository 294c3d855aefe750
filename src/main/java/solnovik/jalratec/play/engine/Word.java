/*
 * Text label drawn with a Paint built from a style number by PaintStyle; position, text and
 * visibility can change between draws, and Draw writes nothing while hidden.
 */
package solnovik.jalratec.play.engine;

import android.graphics.Canvas;
import android.graphics.Paint;

import solnovik.jalratec.play.Global;

public class Word {
	private String str;
	private int x;
	private int y;
	private int depth;
	private boolean bVisible;
	private Paint myPaint;

	public Word() {
	}

	public Word(String str, int x, int y, int wordStyle, boolean bVisible) {
		this.str = str;
		this.x = x;
		this.y = y;
		this.myPaint = new PaintStyle(wordStyle).myPaint;
		this.bVisible = bVisible;
	}

	public void SetX(int x) {
		this.x = x;
	}

	public void SetY(int y) {
		this.y = y;
	}

	public void SetPos(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void SetPaint(Paint paint) {
		this.myPaint = paint;
	}

	public void Draw(Canvas canvas) {
		if (bVisible) {
			float tempX = Global.GetX(x);
			// x goes through Global.GetX and gets a fixed offset for two screen widths, while y is
			// used unscaled.
			if (Global.screenW == 427) {
				tempX += 5;
			} else if (Global.screenW == 569) {
				tempX -= 10;
			}
			canvas.drawText(str, tempX, y, myPaint);
		}
	}

	public void SetDepth(int depth) {
		this.depth = depth;
	}

	public void SetVisible(boolean bVisible) {
		this.bVisible = bVisible;
	}
	
	public void SetWord(String str) {
		this.str = str;
	}
}
