package com.draritix.dmmapreaderforandroid.bookName;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.draritix.dmmapreaderforandroid.utils.SysApplication;

import unnamed.CoverPlayAnimationListener;

/**
 * 封面动画界面
 */
public class CoverPlayActivity extends Activity {
	// 标题内容
	private ImageView titleImage;
	// 标题背景
	private ImageView titleBgImage;
	// 动画效果光晕效果
	private ImageView glowImage;

	/**
	 * Animation step counter. onStart resets it to 0, and CoverPlayAnimationListener reads and
	 * advances it through the static helpers below.
	 */
	private int animationStep = 0;

	private void initViews() {
		glowImage = (ImageView) this.findViewById(R.id.guang);
		titleImage = (ImageView) this.findViewById(R.id.title);
		titleBgImage = (ImageView) this.findViewById(R.id.titleBg);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// The views must be looked up after setContentView, since onStart uses them right away.
		setContentView(R.layout.startcartoon);
		initViews();// 初始化图片
	}

	@Override
	protected void onStart() {
		// The whole sequence replays on every start: the three images are hidden, then the title
		// slides in from 500 px to the right over 1200 ms.
		super.onStart();
		glowImage.invalidate();
		animationStep = 0;
		glowImage.setVisibility(View.GONE);
		// 背景图片
		titleBgImage.setVisibility(View.GONE);
		// 标题动画
		titleImage.setVisibility(View.GONE);
		// 标题滚动动画
		TranslateAnimation imageTranslateAnimation = new TranslateAnimation(500f,0f,0f,0f);
		// 决定动画持续时间
		imageTranslateAnimation.setDuration(1200);
		// 动画结束后保持最终位置
		imageTranslateAnimation.setFillAfter(true);
		titleImage.setVisibility(View.VISIBLE);
		titleImage.startAnimation(imageTranslateAnimation);
		// The listener is set after startAnimation, and it drives the later steps that show the
		// background and the glow.
		imageTranslateAnimation
				.setAnimationListener(new CoverPlayAnimationListener(this));
	}
	
	/**
	 * 获取当前动画的步骤
	 * @param cpa 动画执行界面参数
	 * @return 返回动画步骤 
	 */
	public static int getAnimationStep(CoverPlayActivity cpa) {
		// Static accessors give outside classes access to the private fields without making those
		// fields public.
		return cpa.animationStep;
	}
	
	/**
	 * 标记完成一个动画步骤 
	 * @param cpa 动画执行界面参数
	 * @return int 返回动画执行步骤
	 */
	public static int incrementAnimationStep(CoverPlayActivity cpa) {
		// Post-increment: the step before advancing is returned, so the first call returns 0 and
		// leaves the counter at 1.
		int step = cpa.animationStep;
		cpa.animationStep++;
		return step;
	}
	
	/**
	 * 获取标题背景
	 * @param cpa 动画执行界面参数
	 * @return 返回背景图片参数
	 */
	public static ImageView getTitleBgImage(CoverPlayActivity cpa) {
		return cpa.titleBgImage;
	}
	
	/**
	 * 获得光晕图片 
	 * @param cpa 动画执行界面参数
	 * @return 返回指定的光晕效果图片
	 */
	public static ImageView getGlowImage(CoverPlayActivity cpa) {
		return cpa.glowImage;
	}
	
	/**
	 * 封面标题获取
	 * @param cpa 动画执行界面参数
	 * @return 返回指定的标题图片对象
	 */
	public static ImageView getTitleImage(CoverPlayActivity cpa) {
		return cpa.titleImage;
	}
}
