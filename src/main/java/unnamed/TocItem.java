/*
 * Plain holder for one table-of-contents entry. ChapterListAdapter uses its title as button text
 * and passes the item itself to ChapterItemClickListener on a section click.
 */
package unnamed;

/**
 * One table-of-contents entry; only the title and position have getters.
 */
public class TocItem {

	public String getTitle() {
		return this.title;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPosition() {
		return this.position;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private String title;
	private int index;
	private int pid;
	private int position;
}
