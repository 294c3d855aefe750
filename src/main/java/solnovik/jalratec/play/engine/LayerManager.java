/*
 * Keeps layers in a public list whose order is the draw order: paint calls each visible layer's
 * paint from first to last, so later layers appear on top. sortLayer orders by uDepths ascending,
 * so after sorting the lowest depth is drawn first and the highest ends on top.
 */
package solnovik.jalratec.play.engine;

import android.graphics.Canvas;

import java.util.ArrayList;

public class LayerManager
{
  public ArrayList<Layer> layersList = new ArrayList<Layer>();

  /**
   * The depth given here replaces the one the layer got from its counter. The list is not
   * re-sorted, so call sortLayer afterwards.
   */
  public void append(Layer newLayer,int depths)
  {
	  layersList.add(newLayer);
	  newLayer.uDepths = depths;
  }

  public Layer getLayerAt(int index)
  {
	  // Returns null only when the list is empty; an out-of-range index on a non-empty list
	  // throws.
	  return    layersList.isEmpty()?null:layersList.get(index);
  }

  public int getSize()
  {
	  return layersList.size();
  }

  public void insert(Layer l, int index)
  {
	  // An index equal to the size is rejected, so insert cannot add at the end; append does that.
	  if (index < 0 || index >= getSize()) {
	    return;
	  }
	  layersList.add(index, l);
  }

  public void paint(Canvas c)
  {
      int n = getSize();
      for(int i=0 ; i<n; i++)
      { 
    	  if(layersList.get(i).bVisible)  //if 圖層為顯示狀態 
    	  {
              layersList.get(i).paint(c);
    	  }
      }    	  
  }

  public void sortLayer()
  {
      // Each pass compares slot i with every later slot j and swaps when i is deeper, so slot i
      // ends up with the smallest remaining depth. Equal depths can change order: depths 2a, 2b, 1
      // become 1, 2b, 2a.
      int n = getSize();
      Layer swapLayer;
      
      // 類似氣泡法
      for(int i=0 ; i<n-1; i++)
      { 
       	 for(int j=i+1 ; j<n; j++)
    	 {
    		 if(layersList.get(i).uDepths > layersList.get(j).uDepths)  // 当前深度大于下一深度
    		 {
    			 swapLayer = layersList.get(i);
    			 layersList.set(i, layersList.get(j));  // 交換i和j兩圖層
    			 layersList.set(j, swapLayer);
    		 }
    	 }
      }

  }

   public void remove(Layer l)  // 移除圖層
   {
	   if(!layersList.isEmpty())
	   {
	       layersList.remove(l);
	   }       
   }
   
   public void destroy()  // 清空圖層圖片
   {
       int n = getSize();
       for(int i=0 ; i<n; i++)
       { 
       	   for(int j=0 ; j<layersList.get(i).uTotalFrameNum; j++)
       	   {
       		   layersList.get(i).dSprite[j] = null;

       	   }
	  }  
   }

}
