/*
 * Holds a screen's buttons in a list, paints the visible ones in list order and forwards touch
 * points to them. The list is public, so callers can also reach it directly; listener routes press
 * and move only, not release.
 */
package solnovik.jalratec.play.engine;

import android.graphics.Canvas;

import java.util.ArrayList;

public class ButtonManager
{
		
  public ArrayList<PicButton> layersList = new ArrayList<PicButton>();	
  
  public void append(PicButton newPic)
  {
	  layersList.add(newPic);
  }

  public void paint(Canvas c)
  {
	  int n = layersList.size();
	  for(int i=0 ; i<n; i++)
	  { 	
		  if(layersList.get(i).bVisible)  // only visible buttons are drawn
		  {
		      layersList.get(i).paint(c);
		  }
	  }
  }

  /**
   * uType picks the event: 0 calls press on every visible button, 1 calls move, and any other
   * value does nothing. Press results are ignored, so every visible button under the point reacts,
   * not only the topmost.
   */
  public void listener(float fTempX,float fTempY,int uType)
  {
      int n = layersList.size();
      
      if(uType == 0)  // press
      {
          for(int i=0;i<n;i++)
          { 
              if(layersList.get(i).bVisible)
              {
                  layersList.get(i).press(fTempX, fTempY);                  
              }  
          }  
      }
      else if(uType == 1)  // move
      {
          for(int i=0;i<n;i++)
          {
              if(layersList.get(i).bVisible)
              {
                  layersList.get(i).move(fTempX, fTempY);                  
              }
          }         
      }            	  

  }

  public void remove(PicButton b) 
  {
	  if(!layersList.isEmpty())
	  {
          layersList.remove(b);
	  }
  }

}
