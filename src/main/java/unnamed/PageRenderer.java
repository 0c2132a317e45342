/*
 * Paginates and draws a text file that openFile memory-maps, working in byte offsets. startOffset
 * and endOffset bracket the bytes of the current page. readPageForward fills a page from endOffset
 * with readLineAt, and readPageBackward fills one ending at startOffset with readLineBefore. Both
 * wrap lines with the Paint to textWidth and stop at maxLines. nextPage, prevPage and reloadPage
 * replace the cached lines and adjust the page counter, and drawPage paints them with a bottom
 * info bar.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Renders a memory-mapped text file page by page. <br>
 * {@link #readLineAt(int)} reads the line starting at an offset, up to and
 * including its 0x0A char <br>
 * {@link #readLineBefore(int)} reads the line ending at an offset <br>
 * the current page is held in {@link #lines}
 */
public class PageRenderer {
	// 是否到头尾
	private boolean atEnd;
	/**
	 * prevPage sets this when called at offset 0 or below and clears it on its next backward move;
	 * nextPage handles atEnd the same way at the file end.
	 */
	private boolean atStart;
	private File file = null;
	private MappedByteBuffer buffer = null;
	/**
	 * Byte length of the mapped file, cast to int; forward reads stop at this bound.
	 */
	private int fileLength = 0;
	/**
	 * Byte offset of the current page's first byte; endOffset is the offset just past the last
	 * byte consumed for it.
	 */
	private int startOffset = 0;
	private int endOffset = 0;
	private Vector lines = new Vector();
	private int maxLines; // 当前字体,每页最多行数
	private int textWidth;
	private int textHeight; // 当前字体,每页文字所占高度
	private int totalPages; // 总页数
	private int currentPage;// 当前页
	private int batteryLevel = 100; // 电池当前电量
	private int paddingLeft = 15;
	private int paddingTop = 30;
	private int textSize; // 当前字体
	private int textColor;
	private int viewWidth;
	private int viewHeight; // 视图尺寸
	private Paint paint; // 画笔
	/**
	 * Only "UTF-16LE" and "UTF-16BE" get two-byte newline scanning. Any other value is scanned
	 * byte by byte for 0x0A. The name is also used to decode and re-encode lines.
	 */
	private String charset = "UTF-8";
	private int backgroundColor = 0xffff9e85;
	/**
	 * When true, drawPage rereads the page from startOffset before drawing and then clears this
	 * flag.
	 */
	private boolean needsReload;
	private Bitmap backgroundBitmap = null;
	private Bitmap infoBarBitmap = null;
	private Bitmap chargeBitmap = null;
	private Bitmap batteryIcon = null;

	public int getTextSize() {
		return this.textSize;
	}

	/**
	 * 构造方法
	 * 
	 * @param w
	 * @param h
	 */
	public PageRenderer(int w, int h) {
		textSize = 24;
		textColor = Color.BLACK;
		initPaint();
		setSize(w, h);
	}

	/**
	 * initialize paint on instance creation
	 */
	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Align.LEFT);

		paint.setColor(this.textColor);
		paint.setTextSize(this.textSize);
	}

	/**
	 * Levels below 5 are stored as 5, so the charge bar is never scaled below 5 * 0.2 = 1x its
	 * bitmap width.
	 */
	public void setBatteryLevel(int level) {
		if (level < 5)
			this.batteryLevel = 5;
		else
			this.batteryLevel = level;
	}

	/**
	 * set drawable page size, also calculates some page metrics based on the
	 * text size and padding <br>
	 * e.g. text height, maxLines <br>
	 * (must be called after padding and text size are set)
	 * 
	 * @param width
	 * @param height
	 */
	public void setSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;

		textWidth = viewWidth - paddingLeft * 2;
		textHeight = viewHeight - paddingTop * 2;

		// Each row takes textSize + 10 pixels. For example, height 800 gives textHeight 740, and
		// textSize 24 gives 740 / 34 = 21 rows, truncated.
		maxLines = (textHeight / (this.textSize + 10));
	}

	public void setChargeBitmap(Bitmap bitmap) {
		this.chargeBitmap = bitmap;
	}

	/**
	 * dispatches lines to the canvas
	 * 
	 * @param canvas
	 */
	public void drawPage(Canvas canvas) {
		// A pending reload rereads from startOffset. Otherwise, an empty cache is filled forward
		// from endOffset, and a non-empty cache is drawn as it is.
		if (needsReload()) {
			reloadPage();
			setNeedsReload(false);
		} else if (lines.size() == 0) {
			lines = readPageForward();
		}

		if (lines.size() > 0) {

			if (this.backgroundBitmap == null)
				canvas.drawColor(this.backgroundColor);
			else
				canvas.drawBitmap(this.backgroundBitmap, 0, 0, null);

			// The baseline advances before each draw, so the first row sits at paddingTop +
			// textSize + 10, matching the spacing maxLines assumes.
			int y = paddingTop;
			for (Iterator it = lines.iterator(); it.hasNext();) {
				String line = (String) it.next();
				y += this.textSize + 10;
				canvas.drawText(line, paddingLeft, y, paint);// 画出本页的每行字符
			}
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextAlign(Align.LEFT);
		p.setColor(0xff99701e);
		p.setTextSize(18);

		// The info bar is drawn 40 pixels above the bottom even on an empty page. infoBarBitmap,
		// batteryIcon and chargeBitmap are used without null checks and must be set first.
		canvas.drawBitmap(infoBarBitmap, 0, viewHeight - 40, p);

		String str = currentPage + "/" + totalPages;
		// 左下角页数
		canvas.drawText(str + "页", this.paddingLeft + 60, viewHeight - 10, p);

		// 右下角时间和电池
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String time = sdf.format(d);
		String timeAndBattery = this.batteryLevel + "%|" + time;
		canvas.drawText(timeAndBattery, viewWidth - 120, viewHeight - 10, p);
		canvas.drawBitmap(batteryIcon, viewWidth - 146, viewHeight - 20, p); // 绘制电池外形图像

		Matrix matrix = new Matrix();
		// Stretches the charge bitmap horizontally by batteryLevel * 0.2; for example, 50% gives
		// 10x and 100% gives 20x.
		matrix.postScale(
				this.batteryLevel * 0.2f // 按目前电池电量对位图进行水平缩放
				, 1f);
		Bitmap bitmap = Bitmap.createBitmap(this.chargeBitmap, 0, 0, this.chargeBitmap.getWidth(), this.chargeBitmap.getHeight(),
				matrix, true);
		canvas.drawBitmap(bitmap, viewWidth - 146, viewHeight - 19, p);
		// A scaled copy is created on every call, so it is recycled right after drawing.
		bitmap.recycle();

		// 左下角章节名
		String title = ActivityHelper.getRootTitleAtPosition(
				this.startOffset, 0).substring(0, 3);

		canvas.drawText(title, paddingLeft, viewHeight - 10, p);
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setNeedsReload(boolean needs) {
		this.needsReload = needs;
	}

	public int getTextColor() {
		return this.textColor;
	}

	/**
	 * Rebuilding the Paint makes breakText measure with the new size. maxLines is recomputed from
	 * the current textHeight. The cached rows keep their old wrapping until the page is reread.
	 */
	public void setTextSize(int size) {
		this.textSize = size;
		initPaint();
		// recalculate maxlines
		maxLines = (textHeight / (this.textSize + 10));
	}

	public void setBatteryIcon(Bitmap bitmap) {
		this.batteryIcon = bitmap;
	}

	public void setTextColor(int color) {
		this.textColor = color;
		initPaint();
	}

	public void setInfoBarBitmap(Bitmap bitmap) {
		this.infoBarBitmap = bitmap;
	}

	public boolean needsReload() {
		return this.needsReload;
	}

	public long getStartOffset() {
		return this.startOffset;
	}

	public void setEndOffset(int offset) {
		this.endOffset = offset;
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		this.backgroundBitmap = bitmap;
	}

	public void setStartOffset(int offset) {
		this.startOffset = offset;
	}

	public boolean isAtStart() {
		return this.atStart;
	}

	public void setTotalPages(int pages) {
		totalPages = pages;
	}

	public boolean isAtEnd() {
		return atEnd;
	}

	public int getTotalPages() {
		return this.totalPages;
	}

	public void setCurrentPage(int page) {
		this.currentPage = page;
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	/**
	 * Reads a line before the given offset
	 * 
	 * @param offset
	 *            the offset of the end of the previous line
	 * @return an array of bytes containing a complete line from the end to the
	 *         offset
	 */
	protected byte[] readLineBefore(int offset) {
		// Scans back for the previous newline, skipping one right at offset - 1 (or offset - 2 for
		// UTF-16) because that newline ends the wanted line. For example, single-byte "ab\ncd\n"
		// at offset 6 skips byte 5, stops at byte 2 and returns bytes 3..5, "cd\n". With no
		// earlier newline, the line starts at byte 0.
		int pos = 0, i;
		if (charset.equals("UTF-16LE")) {
			pos = offset - 2;

			while (pos > 0) {
				byte a = buffer.get(pos);
				byte b = buffer.get(pos + 1);
				if (a == 0x0a && b == 0) {
					if (pos != offset - 2) {
						pos += 2;
						break;
					}
				}
				pos--;
			}
		} else if (charset.equals("UTF-16BE")) {
			pos = offset - 2;
			while (pos > 0) {
				byte a = buffer.get(pos);
				byte b = buffer.get(pos + 1);
				if (a == 0 && b == 0x0a) {
					if (pos != offset - 2) {
						pos += 2;
						break;
					}
				}
				pos--;
			}
		} else
		// One single byte
		{
			pos = offset - 1;
			while (pos > 0) {
				if (buffer.get(pos) == 0x0a) {
					if (pos != offset - 1) {
						pos++;
						break;
					}
				}
				pos--;
			}
		}

		// Offset 0 starts the scan below zero, so pos is clamped and an empty array is returned.
		if (pos < 0) {
			pos = 0;
		}

		i = offset - pos;
		byte buf[] = new byte[i];

		for (i = 0; i < buf.length; i++) {
			buf[i] = buffer.get(pos + i);
		}
		return buf;
	}

	/**
	 * @return the {@link #lines}
	 */
	public Vector getLines() {
		return lines;
	}

	/**
	 * 读取当前行内容，返回byte数组 该部分负责从当前缓存位置，分行读取，返回字节指针
	 * <p>
	 * method should only be called internally, assumes sanity checks for err
	 * conditions
	 * </p>
	 * 
	 * @param offset
	 *            the starting offset of the line
	 * @return an array of bytes containing a complete line from the offset
	 */
	protected byte[] readLineAt(int offset) {
		// skip UTF-8 continuation bytes
		while (buffer.get(offset) <= -65 && buffer.get(offset) >= -128) {
			// Signed bytes -128..-65 are 0x80..0xBF, the UTF-8 continuation range. offset moves
			// past them so the line begins on a character start, and the returned array starts at
			// this moved offset.
			offset++;
		}
		// Each branch leaves end just past the newline, so the newline is included, or at the scan
		// limit if none follows. For example, single-byte "ab\ncd" from 0 gives end 3 and returns
		// "ab\n".
		int end;
		if (charset.equals("UTF-16LE")) {
			int pos = offset;
			// UTF-16 bytes are read in pairs from offset, so offset must fall on a code-unit
			// boundary for the newline test to match.
			while (pos < fileLength - 1) {
				byte b0 = buffer.get(pos++);
				byte b1 = buffer.get(pos++);
				if (b0 == 0x0a && b1 == 0) {
					break;
				}
			}
			end = pos;
		} else if (charset.equals("UTF-16BE")) {
			int pos = offset;
			while (pos < fileLength - 1) {
				byte b0 = buffer.get(pos++);
				byte b1 = buffer.get(pos++);
				if (b0 == 0 && b1 == 0x0a) {
					break;
				}
			}
			end = pos;
		} else {
			end = offset;
			while (end < fileLength) {

				if (buffer.get(end++) == 0x0a) {
					break;
				}
			}
		}

		int len = end - offset;

		byte buf[] = new byte[len];

		for (int i = 0; i < len; i++)
			buf[i] = buffer.get(offset + i);

		return buf;
	}

	/**
	 * @return the {@link #fileLength}
	 */
	public int getFileLength() {
		return fileLength;
	}

	/**
	 * 清除屏幕
	 */
	public void clearLines() {
		lines.clear();
	}

	/**
	 * 打开当前文件
	 */
	public void openFile() {
		// Maps the whole file read-only; the mapping stays valid after the RandomAccessFile is
		// closed. A failure is only printed, and buffer keeps its previous value.
		try {
			RandomAccessFile f = new RandomAccessFile(file, "r");
			fileLength = (int) f.length();
			FileChannel channel = f.getChannel();
			buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, fileLength);
			f.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向后读取：读取当前界面所有行 <br>
	 * 一页未读取满会继续往下读取 <br>
	 * 直到 已经读取页行数 = 一页最大行数 或者 页尾位置已经达到文件长度 为止
	 */
	public Vector readPageForward() {
		String lineStr = "";
		Vector lines = new Vector();
		String delimiter = "";

		// The new page begins where the previous one ended. The local lines list shadows the
		// field, and callers assign the result.
		this.startOffset = this.endOffset;
		while (lines.size() < this.maxLines && endOffset < fileLength) {
			byte[] lineBuf = readLineAt(endOffset);
			endOffset += lineBuf.length;
			try {
				lineStr = new String(lineBuf, charset);
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			// Only the terminator is stripped; delimiter records which one, so its bytes can be
			// counted if the line is split across pages.
			if (lineStr.indexOf("\r\n") != -1) {
				lineStr = lineStr.replaceAll("\r\n", "");
				delimiter = "\r\n";
			} else if (lineStr.indexOf("\n") != -1) {
				lineStr = lineStr.replaceAll("\n", "");
				delimiter = "\n";
			} else {
				delimiter = "";
			}

			// A blank source line still takes a row on the page.
			if (lineStr.length() == 0) {
				lines.add(lineStr);
			}
			while (lineStr.length() > 0) {

				// breakText returns how many characters fit in textWidth, so each pass emits one
				// screen row.
				int charTop = paint.breakText(lineStr, true, textWidth, null);
				lines.add(lineStr.substring(0, charTop));
				lineStr = lineStr.substring(charTop);
				if (lines.size() >= this.maxLines) {
					break;
				}
			}
			// If the page filled mid-line, endOffset moves back by the bytes of the unshown rest
			// plus its terminator. For example, "abcdef\n" with two characters per row and one row
			// left adds "ab" and moves back 5 bytes ("cdef\n"), leaving endOffset at 'c'.
			if (lineStr.length() != 0) {
				try {

					endOffset -= (lineStr + delimiter).getBytes(charset).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			lineStr = "";
		}
		return lines;
	}

	/**
	 * 读取上一页
	 */
	public Vector readPageBackward() {

		// startOffset moves back one source line at a time. Each whole line is wrapped and
		// prepended, so the collected rows can exceed maxLines.
		endOffset = startOffset;
		Vector lines = new Vector();
		String textformat = "";

		while (lines.size() < this.maxLines && startOffset > 0) {
			Vector ls = new Vector();
			byte[] lineBuf = readLineBefore(startOffset);
			startOffset -= lineBuf.length;
			try {
				textformat = new String(lineBuf, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			textformat = textformat.replaceAll("\r\n", "").replaceAll("\n", "");
			if (textformat.length() == 0) {
				ls.add(textformat);
			}
			while (textformat.length() > 0) {
				int nSize = paint.breakText(textformat, true, this.textWidth,
						null);
				ls.add(textformat.substring(0, nSize));
				textformat = textformat.substring(nSize);
			}
			lines.addAll(0, ls);
		}

		// Extra rows are dropped from the top, and startOffset advances by each dropped row's byte
		// length. For example, with maxLines 3, a paragraph wrapping into 5 rows loses its first
		// 2.
		while (lines.size() > this.maxLines) {
			try {
				startOffset += ((String) lines.get(0))
						.getBytes(charset).length;
				lines.remove(0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return lines;
	}

	/**
	 * 重新加载页
	 */
	public void reloadPage() {
		// Rereads forward from startOffset without changing currentPage; drawPage and the font
		// confirm listener rely on this after a reload flag or size change.
		lines.clear();
		endOffset = startOffset;
		lines = readPageForward();
	}

	/**
	 * 前一页 分为两个步骤 1 ,根据页的首位置，向前读取，填充完整页 2，将页的首位置，通过读取页的长度 -> 获得尾位置
	 */
	public void prevPage() {
		// At the file start nothing is reread: atStart is set and the cached lines are kept.
		if (startOffset <= 0) {
			startOffset = 0;
			atStart = true;
			return;
		} else {
			atStart = false;
		}
		lines.clear();
		lines = readPageBackward();
		currentPage--;
		// The counter never drops below 1.
		currentPage = (currentPage >= 1 ? currentPage : 1);
		// A backward read that reached offset 0 may hold fewer than maxLines rows, so the first
		// page is rebuilt by reading forward from 0.
		if (startOffset == 0)
			reloadPage();

	}

	/**
	 * 下一页
	 */
	public void nextPage() {
		// At the file end, endOffset is clamped to fileLength, atEnd is set, and the page and
		// counter stay as they are.
		if (endOffset >= fileLength) {
			endOffset = fileLength;
			atEnd = true;
			return;
		} else {
			atEnd = false;
		}
		lines.clear();
		lines = readPageForward();
		currentPage++;
		currentPage = (currentPage > totalPages ? totalPages : currentPage);// 不超过总页数
	}

}
