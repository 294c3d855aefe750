/*
 * Shows a fullscreen horizontal gallery of twenty images and, when one is tapped, puts that image
 * on one of three profile screens and closes. ImageAdapter builds each item from mImageIds, and
 * the click listener reads the same array, so a gallery position always names the same image in
 * both. Global.state picks the receiving screen: UserInfo, ModifyInfoInter or ModifyInfosingle.
 * Each gets the image as the background of its iHead and the position as its face value. The two
 * Modify screens take the change only while their ModifyHead flag is set, and they clear it
 * afterwards.
 */
package solnovik.jalratec.play;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class Gallery1 extends Activity {
    /**
     * The order is shared state: a position is both the index getView draws and the face number
     * saved on click. Reordering therefore changes which image an already stored face refers to.
     * For example, tapping the third item gives position 2, which shows a0003 and stores face 2.
     */
    private int[] mImageIds = {R.drawable.a0001
                    , R.drawable.a0002
                    , R.drawable.a0003
                    , R.drawable.a0004
                    , R.drawable.a0005     
                    , R.drawable.a0006
                    , R.drawable.a0007
                    , R.drawable.a0008
                    , R.drawable.a0009
                    , R.drawable.a0010     
                    , R.drawable.a0011
                    , R.drawable.a0012
                    , R.drawable.a0013
                    , R.drawable.a0014
                    , R.drawable.a0015     
                    , R.drawable.a0016
                    , R.drawable.a0017
                    , R.drawable.a0018
                    , R.drawable.a0019
                    , R.drawable.a0020
                    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);        
        
        // The volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC); 	

        setContentView(R.layout.gallery_1);  
	
        Gallery g = (Gallery) findViewById(R.id.gallery);
        g.setAdapter(new ImageAdapter(this));
        
        

        g.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// Effect 29 plays on every tap, before the state check and even when no branch
				// matches.
				GameApp.sfSfxManager.play(29, 0);
				
				// If Global.state matches none of the three branches, nothing is stored, but the
				// activity still finishes below.
				if(Global.state == Global.Reg)//普通用户
    			{
					UserInfo.iHead.setBackgroundResource(mImageIds[position]);
					UserInfo.face = position;
    			}
    			else if(Global.state == Global.ModifyInter)//录用界面
    			{
    				// The flag gates the change, and clearing it means the next visit changes
    				// nothing unless something sets ModifyHead again.
    				if(ModifyInfoInter.ModifyHead)
    				{
    					ModifyInfoInter.iHead.setBackgroundResource(mImageIds[position]);
    					ModifyInfoInter.face = position;
    					ModifyInfoInter.ModifyHead = false;
    				}
    			}
    			else if(Global.state == Global.ModifySingle)//单机界面
    			{
    				if(ModifyInfosingle.ModifyHead)
    				{
    					ModifyInfosingle.iHead.setBackgroundResource(mImageIds[position]);
    					ModifyInfosingle.face = position;
    					ModifyInfosingle.ModifyHead = false;
    				}
    			}
				
				System.gc();
				System.gc();
				System.gc();
				// Finishing right after the choice makes one tap the whole interaction.
				finish();
				
				System.gc();System.gc();System.gc();
			}
        });
        registerForContextMenu(g);
    }

    /**
     * Every key falls to the default branch, so Back closes the gallery through normal Activity
     * handling without storing a choice.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean ret = false;       
        
		switch(keyCode) {

		default:
			ret = super.onKeyDown(keyCode, msg);
			break;
       }
        
        return ret;		
	}
    
    /**
     * This is an inner class so it can read the outer mImageIds, which makes getCount 20.
     */
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;
        
        public ImageAdapter(Context c) {
            mContext = c;
            // Reads the first attribute of the Gallery1 styleable as a drawable id, falling back
            // to 0 when it is unset. recycle returns the TypedArray to the system after the read.
            TypedArray attr = Gallery1.this.obtainStyledAttributes(R.styleable.Gallery1);
            mGalleryItemBackground = attr.getResourceId(0, 0);
            attr.recycle();
        }

        public int getCount() {
            return mImageIds.length;
        }

        /**
         * Item and id are both just the position, since the adapter has no other per-item data.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so a new ImageView is built on every call.
            ImageView i = new ImageView(mContext);

            i.setImageResource(mImageIds[position]);
            i.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each item is fixed at 80 by 80 pixels, and FIT_XY stretches the image to fill it
            // without keeping its aspect ratio.
            i.setLayoutParams(new Gallery.LayoutParams(80, 80));
            i.setBackgroundResource(mGalleryItemBackground);

            return i;
        }
    }

}
