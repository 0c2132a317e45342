/*
 * Receives Tencent banner callbacks for an AdController. A received ad sets adReceived and, during
 * the initial phase, also schedules the close after showDelay; failures only log a reason picked
 * by error code.
 */
package unnamed;

import com.tencent.exmobwin.banner.AdListener;

class TencentAdListener implements AdListener {

		final AdController adController;
		TencentAdListener(AdController ac){
			adController=ac;
		}
		@Override
		public void onReceiveAd() {
			// 这个函数在广告数据领取成功后被调用
			adController.logger.info("腾讯广告接收成功！");
			adController.adReceived=true;
			if(adController.initialPhase){
				adController.closeHandler.sendEmptyMessageDelayed(0,
		        		adController.showDelay);// 广告8秒后切换到首页		
			}			
		}

		@Override
		public void onReceiveFailed(int error) {

			// 按腾讯广告的错误码输出失败原因
			switch (error) {
			case 1:
				adController.logger.info("网络原因,广告请求失败！");
				break;
			case 10:
				adController.logger.info("广告服务不可用,广告请求失败！");
				break;
			case 11:
				adController.logger.info("GIF动画解码失败,广告请求失败！");
				break;
			case 12:
				adController.logger.info("图片拉取错误,广告请求失败！");
				break;
			case 13:
				adController.logger.info("服务器数据异常,广告请求失败！");
				break;
			// Codes other than 1 and 10 to 13 land here; failures change no flags and schedule
			// nothing.
			default:
				adController.logger.info("未知原因,广告请求失败！");
				break;
			}
		}

	}
