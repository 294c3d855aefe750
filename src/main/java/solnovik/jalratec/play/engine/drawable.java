/*
 * Loads one Drawable per resource ID from the context's resources, in array order; ReleasePic
 * nulls each entry but keeps m_iTotalNum.
 */
package solnovik.jalratec.play.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class drawable {
	public int m_iTotalNum;
	public Drawable[] m_drawable;

	public drawable(Context pCurrent, int[] rPicIndex) {
		m_iTotalNum = rPicIndex.length;
		m_drawable = new Drawable[m_iTotalNum];
		for (int i = 0; i < m_iTotalNum; i++) {
			m_drawable[i] = pCurrent.getResources().getDrawable(rPicIndex[i]);
		}
	}

	public void ReleasePic() {
		for (int i = 0; i < m_iTotalNum; i++) {
			m_drawable[i] = null;
		}
	}
}
