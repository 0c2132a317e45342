/*
 * Lays out a .txt asset as pages and maps between pages and byte offsets. Each paragraph is cut
 * into rows with Paint.breakText at pageWidth - 30 pixels, and a page holds (pageHeight - 60) /
 * (txtSize + 10) rows. An offset counts each row's UTF-8 bytes plus 2 per line break, matching the
 * CRLF copy that indexChapters() writes. getPageOffset() turns a page into an offset, paginate()
 * turns an offset into a page plus a page total, and indexChapters() copies the text, records
 * chapter menu entries and saves totals. Each first resolves the asset name through loadFileName()
 * when none is cached.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BookPaginator {

	private String fileName = "";

	private Context context;
	private int pageWidth = 450;
	private int pageHeight = 800;

	public BookPaginator() {
	}

	public BookPaginator(Context cxt, int pageWidth, int pageHeight) {
		context = cxt;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}

	/*
	 * 获取指定页开头对应的文本偏移量
	 * 
	 * txtSize：字体大小；currentPage当前文本页数
	 */
	public int getPageOffset(int txtSize, int currentPage) {
		// 参数txtSize:字体大小；currentPage：当前页。
		if (fileName.equals("")) {
			loadFileName();// 读取文本名字
		}
		int txtLength = 0; // 当前页文本偏移量
		// With the default 800 px height and size 30, a page holds 740 / 40 = 18 rows, so page 3
		// starts after 36 rows; page 1 starts after 0 rows and returns offset 0.
		int startLine = (currentPage - 1) * ((pageHeight - 60) / (txtSize + 10));
		int pageLineWord = pageWidth - 30;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(txtSize);

		try {
			InputStream inputStream = context.getAssets().open(fileName);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String line;
			int lineCount = 0; // 文本行数计数
			String s;
			int breakU;
			while ((line = bufferedReader.readLine()) != null
					&& lineCount < startLine) {
				if (line.trim().length() == 0) {
					lineCount++;
					txtLength += 2;// 空行，增加2个字节换行标识，继续循环
					continue;
				}
				while (line.length() > 0) {
					lineCount++;
					// breakText gives how many characters fit in the row width; that row's bytes
					// are added and the rest of the paragraph becomes the next row.
					breakU = paint.breakText(line, true, pageLineWord, null);
					s = line.substring(0, breakU);
					byte[] sByte = s.getBytes("UTF-8");
					txtLength += sByte.length;// 文本流总长
					line = line.substring(s.length());
					if (lineCount >= startLine) {
						break;// 当前文本行如果超过起始行，退出循环
					}
				}
				// Skipped when the start line falls inside a paragraph, so the offset points
				// mid-paragraph; a paragraph ending on the start line still counts its line break.
				if (line.length() > 0) {
					break;
				}
				txtLength += 2;// 段落结束，加上换行的2个字节
			}
			bufferedReader.close();
			inputStreamReader.close();
			inputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return txtLength;
	}

	// 在assets中查找.txt文本文件，保存并返回其名称
	public String findTextFile() {
		String[] assets;
		String result = "";
		try {
			assets = context.getAssets().list("");
			// 找到后缀名为.txt的文本名字
			for (String string : assets) {
				// Every .txt name found is saved in turn, so the stored and returned name end up
				// as the last .txt in the listing; with none, "" is returned and nothing is
				// stored.
				if (string.endsWith(".txt")) {
					result = string;// 获取到.txt名字
					ThemePrefs.saveFileName(string, context);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 传入参数： txtSize:字体大小 返回值：返回一个整形数组，包括总页数和当前页 返回[总页数，当前页码数]
	 */
	public int[] paginate(int txtSize, long preTxtLength) {

		int[] result = new int[2];// 保存分页结果
		if (fileName.equals("")) {
			loadFileName();
		}
		int pageWordCount = pageWidth - 30;
		int pageLine = (pageHeight - 60) / (txtSize + 10);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.LEFT);// 画笔位置
		paint.setTextSize(txtSize);// 字体大小
		int currentPage = 0;
		try {
			InputStream inputStream = context.getAssets().open(fileName);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String line;
			int lineCount = 0;// 文本行计数

			long bytePosition = 0;// 当前文本字节数
			// Blank lines add bytes only while the page is unresolved and never test the target,
			// so an offset inside blank lines resolves on the next text row.
			while ((line = bufferedReader.readLine()) != null) {
				if (line.trim().length() == 0) {
					lineCount++;
					if (currentPage == 0)
						bytePosition += 2;// 空格加两个字节，在UTF-8编码中的换行符
					continue;
				}
				while (line.length() > 0) {// 该段落没有结束
					lineCount++;
					int breakU = paint.breakText(line, true, pageWordCount,
							null);
					String s = line.substring(0, breakU);
					line = line.substring(breakU);
					// 如果此阅读页没有找到,下一段落时不用再计算
					if (currentPage == 0) {
						byte[] sByte = s.getBytes("UTF-8");
						bytePosition += sByte.length;
						// The page holding byte offset preTxtLength (the page of the row that passes
						// it) becomes current; after that bytes are no longer counted.
						if (bytePosition > preTxtLength) {
							// Example: 18 rows per page and the target passed on row 40 gives
							// ceil(40 / 18) = page 3.
							currentPage = (int) Math.ceil((lineCount + 0.0)
									/ pageLine);
						}
					}
				}
				if (currentPage == 0)
					bytePosition += 2;// 段落结束的换行符
			}
			// Page totals round up: 37 rows at 18 per page make 3 pages, and an empty file makes
			// 0.
			result[0] = (int) (Math.ceil((lineCount + 0.0) / pageLine));
			// 当前页为0或超过了最大页数时取最后一页
			if (currentPage == 0 || currentPage > result[0]) {
				currentPage = result[0];
			}
			result[1] = currentPage;
			bufferedReader.close();
			inputStreamReader.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// After a read failure, result[0] stays 0 and result[1] holds whatever page had been
			// found, possibly 0.
			result[1] = currentPage;
		}
		return result;
	}

	public String loadFileName() {
		// A stored name wins and the asset scan runs only when none is stored; either result is
		// cached in fileName.
		String preparedFileName = ThemePrefs.getFileName(context);
		if (preparedFileName.equals("")) {
			preparedFileName = findTextFile();
		}
		fileName = preparedFileName;
		return preparedFileName;
	}

	public void indexChapters() {
		if (fileName.equals("")) {
			loadFileName();
		}
		try {

			int txtLength = 0; // 文本总长
			// Indexing always measures at size 30, so the saved page total fits that size only.
			int txtSize = 30;
			int pageLine = (pageHeight - 60) / (txtSize + 10); // 每页总行数
			int totalPage;
			int pageWordNumber = pageWidth - 30;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(txtSize);// 默认30

			String storeFile = context.getFilesDir() + File.separator
					+ fileName;
			// Each asset line is rewritten here with a CRLF ending, which is why offsets add 2
			// bytes per line.
			FileWriter fileWriter = new FileWriter(new File(storeFile));

			InputStream inputStream = context.getAssets().open(fileName);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String line;

			int lineCount = 0;
			int breakU;
			int byteLength = 0;
			String s;
			int paragraphByteOffset;
			int chapterOrder = 1;
			int currentParentChapter = 0;
			// One array is refilled for every entry passed to insertMenu: [order, parent order or
			// 0 for top level, trimmed title, byte offset].
			Object[] chapterInfo = new Object[4];
			while ((line = bufferedReader.readLine()) != null) {
				fileWriter.write(line);
				fileWriter.write("\r\n");
				if (line.trim().length() == 0) {
					lineCount++;

				} else {
					s = line;// 用副本计算折行，保留原行用于章节匹配
					while (s.length() > 0) {
						lineCount++;
						breakU = paint.breakText(s, true, pageWordNumber,
								null);
						s = s.substring(breakU);
					}

				}
				if (line.trim().matches("第.{1,3}章.+")) {

					chapterInfo[0] = chapterOrder;
					chapterInfo[1] = 0;// 表示父亲为根
					chapterInfo[2] = line.trim();// 章节名
					chapterInfo[3] = txtLength;
					ActivityHelper.insertMenu(chapterInfo);
					currentParentChapter = chapterOrder;
					chapterOrder++;
				} else if (line.trim().matches("第.{1,3}节.+")) {
					chapterInfo[0] = chapterOrder;
					chapterInfo[1] = currentParentChapter;// 父章节序号
					chapterInfo[2] = line.trim();// 章节名
					// If no entry was added since the current chapter, the offset steps back over
					// the previous line and its break. For example, a 20-byte heading at 100
					// followed directly by this section at 122 gives 122 - 20 - 2 = 100.
					paragraphByteOffset = (currentParentChapter + 1 == chapterOrder) ? (txtLength
							- byteLength - 2) : txtLength;
					chapterInfo[3] = paragraphByteOffset;
					ActivityHelper.insertMenu(chapterInfo);
					chapterOrder++;
				}
				byteLength = line.getBytes("UTF-8").length;
				txtLength += byteLength;
				txtLength += 2;
			}
			totalPage = (int) Math.ceil((lineCount + 0.0) / pageLine);

			// Resets the reading position to page 1, offset 0.
			ThemePrefs.saveTheme(txtSize, 0xFF080808, txtLength, totalPage, 1,
					0, context);

			Log.i("===============", "totalLine" + lineCount + "totalPage"
					+ totalPage + "totalLength" + txtLength + "pageLine"
					+ pageLine);
			fileWriter.flush();
			fileWriter.close();
			bufferedReader.close();
			inputStreamReader.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startIndexing() {
		BookIndexThread indexThread = new BookIndexThread(this);
		indexThread.start();
	}
}
