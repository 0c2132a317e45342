package unnamed;

/**
 * One table-of-contents entry; only the title and level have getters.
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

	public int getLevel() {
		return this.level;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	private String title;
	private int index;
	private int page;
	private int level;
}
