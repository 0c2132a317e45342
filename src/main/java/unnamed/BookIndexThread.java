/*
 * Thread that runs BookPaginator.indexChapters(); startIndexing() creates and starts it.
 */
package unnamed;

class BookIndexThread extends Thread {

		final BookPaginator indexer;
		BookIndexThread(BookPaginator bp){
			indexer=bp;
		}
		@Override
		public void run() {
			indexer.indexChapters();
		}

	}
