/*
 * Click handler for a chapter button. It flips the visibility of the section button in each child
 * of groupLayout after the first, swaps the chapter button's arrow icon to match, and records the
 * state in the owner's visibility array at index.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draritix.dmmapreaderforandroid.gycs3.R;

 class ChapterToggleListener implements View.OnClickListener {
	
	final LinearLayout groupLayout;
	final int index;
	final ChapterListAdapter owner;
	
	ChapterToggleListener( ChapterListAdapter parent,LinearLayout layout,int i){
		owner=parent;
		groupLayout=layout;
		index=i;
	}

	@Override
	public void onClick(View v) {
		
			Button chapterButton=(Button)v;
			int childCount=groupLayout.getChildCount();
			// Starting at 1 leaves child 0 alone; with no other children, nothing changes, not
			// even the icon.
			for(int i=1;i<childCount;i++){
				LinearLayout child=(LinearLayout)groupLayout.getChildAt(i);
				Button sectionButton=(Button)child.findViewById(R.id.bid);
				// Visibility is flipped per child, and visibility[index] ends up reflecting the last
				// child, with 1 meaning open.
				if(sectionButton.getVisibility()==View.VISIBLE){
					sectionButton.setVisibility(View.GONE);
					chapterButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.book_list_icon, 0);  
					owner.visibility[index]=0;
				}
				else{
					sectionButton.setVisibility(View.VISIBLE);
					chapterButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.book_list_icon_down, 0);
					owner.visibility[index]=1;
				}				
			}
	}

}
