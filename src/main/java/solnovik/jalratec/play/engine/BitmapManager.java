/*
 * Keeps CBitmap objects in a list and draws them in the order they were added, so later entries
 * paint over earlier ones; Paint relies on each bitmap's Draw to skip hidden ones.
 */
package solnovik.jalratec.play.engine;

import android.graphics.Canvas;

import java.util.ArrayList;

public class BitmapManager
{
	private ArrayList<CBitmap> bitmapList = new ArrayList<CBitmap>();
	
	public void Append(CBitmap bitmap)
	{
	    bitmapList.add(bitmap);	
	}
	
	public void Remove(CBitmap bitmap)
	{
		if(!bitmapList.isEmpty())
		{
		    bitmapList.remove(bitmap);
		}			
	}	
	
	public int GetSize()
	{
		return bitmapList.size();
	}

	public void Paint(Canvas canvas)
	{
		int uSize = GetSize();
		for(int i=0; i<uSize; i++)
		{
			bitmapList.get(i).Draw(canvas);
		}
	}
}
