/*
 * A Sprite used as a touch button with two feedback styles. Type 0 uses frame pairs: for language
 * n, frame 2n is the normal frame and 2n+1 the pressed one. Type 1 scales the sprite to
 * fScaleValue around its centre while pressed. press enters the pressed look when the point is
 * inside the touch box, move reverts it when the point leaves, and release reverts it and reports
 * whether a visible button was pressed.
 */
package solnovik.jalratec.play.engine;

import android.content.Context;

public class PicButton extends Sprite
{
	 CollideManager cmCollideManager = new CollideManager();
	 private int uLanguage = 0;
	 private int uButtonType = 0; // 0: pressed frame swap, 1: pressed scaling
	 private float fButtonScaleValue = 0.0f;
	 /**
	  * Static, so every button passes the same array to the Sprite constructor.
	  */
	 private static int[][] aBtn = new int[1][2];

	public PicButton(Context context,
			drawable pic,
			int initX, int initY,
			int uCurrentLanguage,
			int uType,
			float fScaleValue)
	{
		super(context, pic,
				 initX,initY,
				 0,
				 aBtn);
		
		uLanguage = uCurrentLanguage;
		// Example: language 1 shows frame 2 normally and frame 3 while pressed, so the drawable
		// needs at least 2*(language+1) frames.
		uFrameID = uLanguage * 2;
		
		uButtonType = uType;
		fButtonScaleValue = fScaleValue;

		if(uType == 1)
		{
	        setCenter(getWidth()/2, getHeight()/2); // scale around the button centre
		}
	}

	public boolean press
	(
			float x,
            float y
	)
    {
        boolean bResult = false;

        if(bVisible)
        {
        	if(cmCollideManager.judgeTouch(x, y, this))
        	{
				// Any hit on a visible button returns true, even when it is already pressed, so a
				// repeat cannot be told from a new press; a miss or a hidden button returns false.
				// Scale checks use a 0.01 tolerance because the scale is a floating value.
				if((uButtonType == 0) &&
				   (uFrameID == uLanguage * 2))				   
				{
		            uFrameID = uLanguage * 2 + 1;  // switch to the pressed frame
		            bResult = true; 
				}
				else if((uButtonType == 1) &&
						(Math.abs(getXScale() - fButtonScaleValue) > 0.01))
				{
			        setScale(fButtonScaleValue,fButtonScaleValue);
			        bResult = true;
				}
				else
				{
					bResult = true;
				}
			}
        }

    	return bResult;
    }
	
	/**
	 * Never re-enters the pressed look: after sliding off, the button stays normal even if the
	 * point comes back, until the next press.
	 */
	public void move
	(
			float x,
            float y
	)
    {
        if(bVisible)
        {
        	if(!cmCollideManager.judgeTouch(x, y, this))   // touch moved off the button
        	{
				if((uButtonType == 0) &&
				   (getFrameID() == uLanguage * 2 + 1)
				  )
		        {
					setFrame(uLanguage * 2);
		        }				
				else if((uButtonType == 1) &&
						(Math.abs(getXScale() - fButtonScaleValue) < 0.01))
				{
			        setScale(1.0,1.0);
				}
        		
        	}
        }
    }

	/**
	 * Reverts the pressed look wherever the point is, as x and y are not used. It returns true
	 * only for a visible button that was pressed; a hidden button is still reset but returns
	 * false.
	 */
	public boolean release(float x,
            float y
            )
    {
        if(bVisible)
        {
			if((uButtonType == 0) &&
			   (getFrameID() == uLanguage * 2 + 1))
			{
		        setFrame(uLanguage * 2);
		        return  true;
			}
			
			else if((uButtonType == 1) &&
					(Math.abs(getXScale() - fButtonScaleValue) < 0.01))
			{
		        setScale(1.0,1.0);
		        return  true;
			}
        }
        else
        {
			if((uButtonType == 0) &&
			   (getFrameID() == uLanguage * 2 + 1))
			{
		        setFrame(uLanguage * 2);
		        return  false;
			}
			else if((uButtonType == 1) &&
					(Math.abs(getXScale() - fButtonScaleValue) < 0.01))
			{
		        setScale(1.0,1.0);
		        return  false;
			}        	
        }

        return false;
    }
}
