/*
 * Holds Word labels in a list and draws them in insertion order; the depth given to Append is
 * stored on the word and does not reorder the list.
 */
package solnovik.jalratec.play.engine;

import android.graphics.Canvas;

import java.util.ArrayList;

public class WordManager {

	private ArrayList<Word> WordList;

	public WordManager() {
		WordList = new ArrayList<Word>();
	}

	public void Append(Word word, int depth) {
		WordList.add(word);
		word.SetDepth(depth);
	}

	public void Remove(Word word) {
		if (!WordList.isEmpty()) {
			WordList.remove(word);
		}
	}

	public int GetSize() {
		return WordList.size();
	}

	public void PaintWord(Canvas canvas) {
		int size = GetSize();
		for (int i = 0; i < size; i++) {
			WordList.get(i).Draw(canvas);
		}
	}
}
