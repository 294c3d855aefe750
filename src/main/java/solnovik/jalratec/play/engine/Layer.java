/*
 * Base for drawable objects: holds position, anchor point, scale, visibility, a play/stop flag, a
 * depth and a set of Drawable frames whose intrinsic sizes are cached in auSize. Frames come from
 * a drawable bundle (constructor, setPic) or from resource ids (loadResources). paint is empty
 * here, so subclasses do the drawing. Each new layer takes the next value of a static counter as
 * its depth, which LayerManager can overwrite and sort by.
 */
package solnovik.jalratec.play.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import solnovik.jalratec.play.Global;

public class Layer {
	protected float nX = 0;
	protected float nY = 0;
	protected int uFrameID = 0;
	protected int uTotalFrameNum = 0;
	protected double fScaleX = 1;
	protected double fScaleY = 1;
	protected boolean bVisible = true;
	protected boolean bStop = false;
	/**
	 * Static and shared by all layers: the first layer created gets depth 0, the next 1, and so on
	 * for the life of the process.
	 */
	private static int nLastDepths = -1;  // depth given to the most recently created layer
	protected int uDepths = 0;
	int uCenterX = 0;
	int uCenterY = 0;
	
	public boolean	bTouchDown = false;
	
	public Drawable dSprite[];  //圖片物件說明
	int auSize[][];  //圖片大小

	/**
	 * The frame array is taken from pic by reference, and pic.m_iTotalNum must not exceed its
	 * length or the size loop throws.
	 */
	public Layer(
			Context context,
			drawable pic,
			float nInitX,float nInitY)
	{
		uTotalFrameNum = pic.m_iTotalNum;
		dSprite = pic.m_drawable;
		auSize = new int[uTotalFrameNum][2];
		for(int i=0; i<uTotalFrameNum; i++)
		{
			auSize[i][0] = dSprite[i].getIntrinsicWidth();
			auSize[i][1] = dSprite[i].getIntrinsicHeight();
		}
		nX = nInitX;
		nY = nInitY;
		nLastDepths++;
		uDepths = nLastDepths;  // 说明该图层深度
	}

	/**
	 * Replaces the frames with one Drawable per resource id, in array order; position and depth
	 * stay as they were. An empty array leaves zero frames.
	 */
	public void loadResources(Context context, 
			int auIndex[])  //说明该图层需要的图片索引说明
	{

		uTotalFrameNum = auIndex.length;  //说明该图像物件需要的计算所需范围
		dSprite = new Drawable[uTotalFrameNum];  //说明所需要的图片资源数量
		auSize = new int[uTotalFrameNum][2]; // 說明各圖片的w,h
		for(int i=0; i<uTotalFrameNum; i++)
		{
			dSprite[i] = context.getResources().getDrawable(auIndex[i]);
			auSize[i][0] = dSprite[i].getIntrinsicWidth();
			auSize[i][1] = dSprite[i].getIntrinsicHeight();
		}
	}

	public void paint(Canvas c)
	{

	}

	public float getX()
	{
		return nX;
	}

	public void setX(float value)
	{
		nX = value;
	}
	public void SetPos(float x, float y)
	{
		nX = x;
		nY = y;
	}

	public float getY()
	{
		return nY;
	}

	public void setY(float value)
	{
		nY = value;
	}
	public void setAddX(int value) {
		nX = nX+ value;
	}
	
    /**
     * Undoes TouchDown's shift without checking bTouchDown, so a TouchUp with no TouchDown before
     * it still subtracts the offset. The offset is read again, so it must not change between the
     * two calls for the layer to return to its place.
     */
    public void TouchUp()
    {    	
    	bTouchDown = false;
    	nX = nX-Global.touchMoveX;
    	nY = nY-Global.touchMoveY;
    }
    
    /**
     * The flag makes repeated calls add the offset only once until TouchUp clears it.
     */
    public void TouchDown()
    {
    	if(false == bTouchDown)
    	{
    		bTouchDown = true;
    		nX = nX+Global.touchMoveX;
    		nY = nY+Global.touchMoveY;
    	}
    }
	
	
	public void setAddY(int value) {
		nY = nY + value;
	}
	
	public boolean isStop()
	{
		return bStop;
	}

	public void play()
	{
		bStop = false;
	}

	public void stop()
	{
		bStop = true;
	}

	public boolean isVisible()
	{
		return bVisible;
	}
	
	public int getDepths()
	{
		return uDepths;
	}

	public void changeDepths(int value)
	{
		uDepths = value;
	}

	public void setCenter(int x, int y)
	{
		uCenterX = x;
		uCenterY = y;
	}
	
    /**
     * Clears the frame references but leaves uTotalFrameNum and auSize as they were, so any later
     * use of dSprite meets nulls.
     */
    public void destroy()
    {
    	for(int i=0; i<uTotalFrameNum; i++)
    	{
    		dSprite[i] = null;
    	}
    }
    
    /**
     * Swaps in a new frame set and recomputes the sizes; uFrameID is not reset, so it must still
     * be below the new frame count.
     */
    public void setPic
    (
    		drawable pic 
    )
	{
    	auSize = null;
    	System.gc();
    	System.gc();
    	
		uTotalFrameNum = pic.m_iTotalNum;
		dSprite = pic.m_drawable;
		auSize = new int[uTotalFrameNum][2]; // 說明各圖片的w,h
		for(int i=0; i<uTotalFrameNum; i++)
		{
			auSize[i][0] = dSprite[i].getIntrinsicWidth();
			auSize[i][1] = dSprite[i].getIntrinsicHeight();
		}
	}
    
    public void setPos(int nTempX,int nTempY )
    {
    	nX = nTempX;
		nY = nTempY;
    }


}
