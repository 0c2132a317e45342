package unnamed;

import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.draritix.dmmapreaderforandroid.bookName.CopyrightActivity;
import com.draritix.dmmapreaderforandroid.bookName.CoverPlayActivity;

public class CoverPlayAnimationListener implements Animation.AnimationListener {
	final CoverPlayActivity activity;
	public CoverPlayAnimationListener(CoverPlayActivity activity) {		
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if(CoverPlayActivity.getAnimationStep(activity) == 0) {
			CoverPlayActivity.incrementAnimationStep(activity);
			CoverPlayActivity.getTitleBgImage(activity).setVisibility(ImageView.VISIBLE);
			CoverPlayActivity.getGlowImage(activity).setVisibility(ImageView.VISIBLE);
			CoverPlayActivity.getTitleImage(activity).setVisibility(ImageView.VISIBLE);
			AlphaAnimation am = new AlphaAnimation(0.1f, 1.0f);
			am.setDuration(1000);
			CoverPlayActivity.getGlowImage(activity).startAnimation(am);
			am.setAnimationListener(this);
		} else {
			try {
				// Waits 800 ms on the thread that delivers the callback before leaving the screen.
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent(activity, CopyrightActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		}
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
