/*
 * Pairs an Android Bitmap with a screen position and a visibility flag; Draw places its top-left
 * corner at x mapped through Global.GetX and at the raw y. The public constructor allocates a
 * blank ARGB_8888 bitmap to draw into.
 */
package solnovik.jalratec.play.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import solnovik.jalratec.play.Global;

 public class CBitmap
 {
   float scale;
   int w;
   int h;
   public Bitmap bitmap;
   boolean bVisible;
   
   int x, y; 

   public CBitmap(int width, int height, int posx, int posy)
   {
	    scale = 1;
	    w = width;
	    h = height;
	    bitmap = Bitmap.createBitmap(w , h, Bitmap.Config.ARGB_8888);
	    
	    x = posx;
	    y = posy;

	    bVisible = true;
   }

   /**
    * Only the bitmap and position are set here, so bVisible keeps its default of false and Draw
    * paints nothing until the flag is set.
    */
   CBitmap(Bitmap bit, int x, int y)
   {	 
	    bitmap = bit; 
	    this.x = x; 
	    this.y = y;
   }

   public void SetPos(int x, int y)
   {
	    this.x = x;
		this.y = y;
   }

   void Draw(Canvas canvas)
   {
	   if(bVisible)
	   {
		   canvas.drawBitmap(bitmap, Global.GetX(this.x), this.y, null);
	   }
   }   
    
}
