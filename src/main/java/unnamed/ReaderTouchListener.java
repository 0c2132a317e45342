/*
 * Turns touches on the reader's page widget into page turns, tap actions and curl input, keeping
 * the gesture's state in the activity: whether a turn is in progress, the press position, and the
 * direction flag read through isFlipping. A press records the start point. A horizontal drag of
 * more than 30 pixels starts a turn backward (rightward drag) or forward (leftward drag), and
 * later moves steer the curl. A release either settles the drag or, for a tap, toggles the bars in
 * the centre or turns a page from the left or right side. Every touch also refreshes the ad.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.draritix.dmmapreaderforandroid.bookName.MainActivity;
import com.draritix.dmmapreaderforandroid.gycs3.R;

public class ReaderTouchListener implements View.OnTouchListener {
	final MainActivity activity;
	public ReaderTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		MainActivity.getAdManager(activity).refreshAd();

		// Only the page widget is handled; for it the method reports the event as handled, except
		// at the early returns below.
		if (view == MainActivity.getPageWidget(activity)) {
			boolean ignoreEvent = true;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The current page is drawn to the front canvas first, so the front bitmap holds
				// it before any turn draws another page on the back canvas.
				MainActivity.getPageRenderer(activity)
						.drawPage(activity.frontCanvas);

				// With the bars open, a press only closes them and reports the event unhandled, so
				// it starts no turn.
				if (MainActivity.isBarsVisible(activity)) {
					MainActivity.callToggleBars(activity);
					return false;
				}

				// Clears the turn flag and stores the press point, which later move and release
				// events compare against.
				MainActivity.setPageTurning(activity, false);
				MainActivity.setTouchX(activity, event.getX());
				MainActivity.setTouchY(activity, event.getY());
				// Parks the curl point on the widget's current corner.
				MainActivity.getPageWidget(activity).touchPoint.x = MainActivity
						.getPageWidget(activity).cornerX;
				MainActivity.getPageWidget(activity).touchPoint.y = MainActivity
						.getPageWidget(activity).cornerY;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Before a turn starts, moves of 30 pixels or less along x change nothing; the
				// first larger move picks the direction and sets the turn up.
				if (!MainActivity.isPageTurning(activity)) {
					if (Math.abs(event.getX() - MainActivity.getTouchX(activity)) > 30) {
						// Dragging right means going back a page, so the renderer is stepped back
						// before the edge check.
						if (event.getX() > MainActivity.getTouchX(activity)) {
							MainActivity.setFlipping(activity, true);
							MainActivity.getPageRenderer(activity).prevPage();
							// At the first page nothing turns: the bitmaps go back to
							// front-then-back order, the curl point returns to the corner, a toast
							// is shown and false is returned with the turn flag still false, so
							// the next move tries again.
							if (MainActivity.getPageRenderer(activity)
									.isAtStart()) {
								MainActivity.getPageWidget(activity).setBitmaps(
										activity.frontBitmap,
										activity.backBitmap);
								MainActivity.getPageWidget(activity).touchPoint.x = MainActivity
										.getPageWidget(activity).cornerX;
								MainActivity.getPageWidget(activity).touchPoint.y = MainActivity
										.getPageWidget(activity).cornerY;
								BitmapLoader.showToast(activity,
										activity.getText(R.string.firstPaged)
												.toString());
								return false;
							}
							// Going back, the widget gets the back bitmap first.
							MainActivity.getPageWidget(activity).cornerX = MainActivity
									.getScreenWidth(activity);
							MainActivity.getPageWidget(activity).setBitmaps(
									activity.backBitmap,
									activity.frontBitmap);
						} else {
							// Dragging left turns forward; at the last page a toast is shown and
							// false is returned without touching the bitmaps.
							MainActivity.setFlipping(activity, false);
							MainActivity.getPageRenderer(activity).nextPage();
							if (MainActivity.getPageRenderer(activity)
									.isAtEnd()) {
								MainActivity.getPageWidget(activity).touchPoint.x = MainActivity
										.getPageWidget(activity).cornerX;
								MainActivity.getPageWidget(activity).touchPoint.y = MainActivity
										.getPageWidget(activity).cornerY;
								BitmapLoader.showToast(activity,
										activity.getText(R.string.lastPaged)
												.toString());
								return false;
							}
							MainActivity.getPageWidget(activity).cornerX = MainActivity
									.getScreenWidth(activity);
							MainActivity.getPageWidget(activity).setBitmaps(
									activity.frontBitmap,
									activity.backBitmap);
						}

						// The corner follows the half of the screen where the press began: the top
						// for y up to height/2, the bottom otherwise; a backward turn always uses
						// the top.
						if (MainActivity.getTouchY(activity) <= MainActivity
								.getScreenHeight(activity) / 2)
							MainActivity.getPageWidget(activity).cornerY = 0;
						else
							MainActivity.getPageWidget(activity).cornerY = MainActivity
									.getScreenHeight(activity);

						if (MainActivity.isFlipping(activity))
							MainActivity.getPageWidget(activity).cornerY = 0;

						// Because cornerX was just set to the screen width on both paths, isRtOrLb
						// ends up true exactly when cornerY is 0, as in every backward turn or a
						// forward turn begun in the upper half.
						if ((MainActivity.getPageWidget(activity).cornerX == 0 && MainActivity
								.getPageWidget(activity).cornerY == MainActivity
								.getScreenHeight(activity))
								|| (MainActivity.getPageWidget(activity).cornerX == MainActivity
										.getScreenWidth(activity) && MainActivity
										.getPageWidget(activity).cornerY == 0)) {
							MainActivity.getPageWidget(activity).isRtOrLb = true;
						} else {
							MainActivity.getPageWidget(activity).isRtOrLb = false;
						}

						// Whatever page the renderer now points at is drawn on the back canvas.
						MainActivity.getPageRenderer(activity).drawPage(
								activity.backCanvas);

						// 1.设置初始点
						if (MainActivity.isFlipping(activity)) {
							// Backward turns map x through 3x/2 - width/2 and pin y at 0.1; with
							// width 1080, x 720 gives 540 and x 1080 gives 1080.
							MainActivity.getPageWidget(activity).touchPoint.x = 3 * event
									.getX() / 2 - MainActivity.getScreenWidth(activity)
									/ 2;
							MainActivity.getPageWidget(activity).touchPoint.y = 0.1f;
						} else {
							MainActivity.getPageWidget(activity).touchPoint.x = event
									.getX();
							MainActivity.getPageWidget(activity).touchPoint.y = event
									.getY();
						}
						// calcPoints runs after the point is set, then the turn flag is raised so
						// later moves take the branch that only steers the curl.
						MainActivity.getPageWidget(activity).calcPoints();
						// 移动中的判断
						MainActivity.setPageTurning(activity, true);
					}

					// Every move before a turn starts ends here and returns true, including moves
					// below the threshold.
					return ignoreEvent;
				} else {
					// 2.设置移动点
					if (MainActivity.isFlipping(activity)) {
						// Once a turn is in progress, each move only updates the curl point with
						// the same mapping as at the start and asks for a redraw.
						MainActivity.getPageWidget(activity).touchPoint.x = 3 * event
								.getX() / 2 - MainActivity.getScreenWidth(activity)
								/ 2;
						MainActivity.getPageWidget(activity).touchPoint.y = 0.1f;
					} else {
						MainActivity.getPageWidget(activity).touchPoint.x = event
								.getX();
						MainActivity.getPageWidget(activity).touchPoint.y = event
								.getY();
					}

					MainActivity.getPageWidget(activity).postInvalidate();
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A release after a drag finishes the turn, based on the release x.
				if (MainActivity.isPageTurning(activity)) {
					if (MainActivity.isFlipping(activity)) {
						// Going back, a release in the left quarter (x below width/4, e.g. under
						// 270 of 1080) sends the curl point to -width and calls nextPage after the
						// prevPage made when the turn began; a release anywhere else runs the
						// one-second back-turn animation.
						if (event.getX() < MainActivity.getScreenWidth(activity) / 4) {
							MainActivity.getPageWidget(activity).touchPoint.x = -MainActivity
									.getScreenWidth(activity);
							MainActivity.getPageWidget(activity).touchPoint.y = 0.1f;
							MainActivity.getPageRenderer(activity)
									.nextPage();
						} else {
							MainActivity.getPageWidget(activity).startBackTurnAnimation(1000);
						}
					} else {
						// Going forward, a release in the right quarter (x above 3/4 of the width)
						// puts the curl point 0.1 inside the corner and calls prevPage after the
						// earlier nextPage; otherwise the one-second turn animation runs.
						if (event.getX() > MainActivity.getScreenWidth(activity) * 3 / 4) {
							MainActivity.getPageWidget(activity).touchPoint.x = MainActivity
									.getPageWidget(activity).cornerX
									- 0.1f;
							MainActivity.getPageWidget(activity).touchPoint.y = MainActivity
									.getPageWidget(activity).cornerY
									- 0.1f;
							MainActivity.getPageRenderer(activity)
									.prevPage();
						} else
							MainActivity.getPageWidget(activity).startTurnAnimation(1000);
					}

					MainActivity.getPageWidget(activity).postInvalidate();
				} else {
					// Without a drag, the press point decides. A press strictly inside the middle
					// half on both axes is a tap that toggles the bars; on a 1080 by 1920 screen
					// that is x between 270 and 810 and y between 480 and 1440.
					if (MainActivity.getTouchX(activity) > MainActivity.getScreenWidth(activity) / 4
							&& MainActivity.getTouchX(activity) < MainActivity
									.getScreenWidth(activity) * 3 / 4
							&& MainActivity.getTouchY(activity) > MainActivity
									.getScreenHeight(activity) / 4
							&& MainActivity.getTouchY(activity) < MainActivity
									.getScreenHeight(activity) * 3 / 4) {
						// 进行单击处理
						MainActivity.getPageWidget(activity).cornerX = 0;
						// Before the bars are toggled, the corner is moved to the top-left, the
						// curl point is set 0.1 in from it, and calcPoints is run.
						MainActivity.getPageWidget(activity).cornerY = 0;
						MainActivity.getPageWidget(activity).touchPoint.x = 0.1f;
						MainActivity.getPageWidget(activity).touchPoint.y = 0.1f;
						MainActivity.getPageWidget(activity).calcPoints();
						MainActivity.callToggleBars(activity);
					} else {
						// Elsewhere, a press at or left of the middle turns back and one to the
						// right turns forward, with the same edge checks, toasts and bitmap order
						// as on the drag path.
						if (MainActivity.getTouchX(activity) <= MainActivity
								.getScreenWidth(activity) / 2) {
							MainActivity.setFlipping(activity, true);
							MainActivity.getPageRenderer(activity)
									.prevPage();
							if (MainActivity.getPageRenderer(activity)
									.isAtStart()) {
								MainActivity.getPageWidget(activity).setBitmaps(
										activity.frontBitmap,
										activity.backBitmap);
								MainActivity.getPageWidget(activity).touchPoint.x = MainActivity
										.getPageWidget(activity).cornerX;
								MainActivity.getPageWidget(activity).touchPoint.y = MainActivity
										.getPageWidget(activity).cornerY;
								BitmapLoader.showToast(activity,
										activity.getText(R.string.firstPaged)
												.toString());
								return false;
							}
							MainActivity.getPageWidget(activity).cornerX = MainActivity
									.getScreenWidth(activity);
							MainActivity.getPageWidget(activity).setBitmaps(
									activity.backBitmap,
									activity.frontBitmap);
						} else {
							MainActivity.setFlipping(activity, false);
							MainActivity.getPageRenderer(activity)
									.nextPage();
							if (MainActivity.getPageRenderer(activity)
									.isAtEnd()) {
								MainActivity.getPageWidget(activity).touchPoint.x = MainActivity
										.getPageWidget(activity).cornerX;
								MainActivity.getPageWidget(activity).touchPoint.y = MainActivity
										.getPageWidget(activity).cornerY;
								BitmapLoader.showToast(activity,
										activity.getText(R.string.lastPaged)
												.toString());
								return false;
							}
							MainActivity.getPageWidget(activity).cornerX = MainActivity
									.getScreenWidth(activity);
							MainActivity.getPageWidget(activity).setBitmaps(
									activity.frontBitmap,
									activity.backBitmap);
						}

						// Corner choice and isRtOrLb follow the same rules as for a drag, using
						// the press y.
						if (MainActivity.getTouchY(activity) <= MainActivity
								.getScreenHeight(activity) / 2)
							MainActivity.getPageWidget(activity).cornerY = 0;
						else
							MainActivity.getPageWidget(activity).cornerY = MainActivity
									.getScreenHeight(activity);

						if (MainActivity.isFlipping(activity))
							MainActivity.getPageWidget(activity).cornerY = 0;

						if ((MainActivity.getPageWidget(activity).cornerX == 0 && MainActivity
								.getPageWidget(activity).cornerY == MainActivity
								.getScreenHeight(activity))
								|| (MainActivity.getPageWidget(activity).cornerX == MainActivity
										.getScreenWidth(activity) && MainActivity
										.getPageWidget(activity).cornerY == 0)) {
							MainActivity.getPageWidget(activity).isRtOrLb = true;
						} else
							MainActivity.getPageWidget(activity).isRtOrLb = false;

						// The curl point comes from the release position, while the side and
						// corner came from the press position.
						if (MainActivity.isFlipping(activity)) {
							MainActivity.getPageWidget(activity).touchPoint.x = 3 * event
									.getX() / 2 - MainActivity.getScreenWidth(activity)
									/ 2;
							MainActivity.getPageWidget(activity).touchPoint.y = 0.1f;
						} else {
							MainActivity.getPageWidget(activity).touchPoint.x = event
									.getX();
							MainActivity.getPageWidget(activity).touchPoint.y = event
									.getY();
						}
						// Unlike the drag path, the back canvas is drawn after the curl point is
						// set and before calcPoints; a one-second animation in the chosen
						// direction then plays out the turn.
						MainActivity.getPageRenderer(activity)
								.drawPage(activity.backCanvas);
						MainActivity.getPageWidget(activity).calcPoints();

						if (MainActivity.isFlipping(activity))
							MainActivity.getPageWidget(activity).startBackTurnAnimation(1000);
						else
							MainActivity.getPageWidget(activity).startTurnAnimation(1000);

						MainActivity.getPageWidget(activity).postInvalidate();
					}
				}
			}

			// Presses, steering moves, releases and any other action on the widget end here,
			// reporting the event as handled.
			return ignoreEvent;
		}

		// Touches on views other than the page widget are left unhandled, after the ad refresh
		// above.
		return false;
	}
}
