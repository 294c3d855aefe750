/*
 * Builds a preset text Paint from a type code. Every preset uses anti-aliasing, sans-serif, full
 * opacity and left alignment, and they differ only in size and colour: 1 is white 10, 2 black 14,
 * 3 black 30, 4 white 18. Any other code, or the no-argument constructor, leaves a default Paint.
 */
package solnovik.jalratec.play.engine;

import android.graphics.Paint;
import android.graphics.Typeface;

class PaintStyle  // preset text paints
{
	Paint	myPaint = new Paint();

	public PaintStyle()
	{
	}

	public PaintStyle(int nType)
	{
		if ((nType==0x01))
		{
			myPaint.setAntiAlias(true);
			myPaint.setTextSize(10);
			myPaint.setTypeface(Typeface.SANS_SERIF);
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextAlign(Paint.Align.LEFT);
		}
		else if ((nType==0x02))
		{
			myPaint.setAntiAlias(true);
			myPaint.setTextSize(14);
			myPaint.setTypeface(Typeface.SANS_SERIF);
			myPaint.setARGB(255, 0, 0, 0);
			myPaint.setTextAlign(Paint.Align.LEFT);
		}
		else if ((nType==0x03))
		{
			myPaint.setAntiAlias(true);
			myPaint.setTextSize(30);
			myPaint.setTypeface(Typeface.SANS_SERIF);
			myPaint.setARGB(255, 0, 0, 0);
			myPaint.setTextAlign(Paint.Align.LEFT);
		}
		else if ((nType==0x04))
		{
			myPaint.setAntiAlias(true);
			myPaint.setTextSize(18);
			myPaint.setTypeface(Typeface.SANS_SERIF);
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextAlign(Paint.Align.LEFT);
		}
	}
}
