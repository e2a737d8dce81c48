/*
 * Sends messages held in the pack info through GameState on this thread. A free message goes out
 * once, only while GameState reports it unsent and its number and text are both present. Then one
 * charged message is sent per run; each success adds d() to stored value 0, and once that total
 * reaches 6 the done flag is set and three canvases' static flags are cleared.
 */
package com.dorreno.rain;

import unnamed.ShopData;

final class SmsSendThread extends Thread {
	private GameState es;

	SmsSendThread(GameState es) {
		this.es = es;
	}

	public final void run() {

		StringBuffer logBuffer = new StringBuffer();

		//发送free.
		if (!GameState.isSmsNotified(es)
				&& (GameState.getPackInfo(es).f() != null)
				&& (GameState.getPackInfo(es).e() != null)) {
			GameState.sendSmsMessage(es, GameState.getPackInfo(es).f(), GameState.getPackInfo(es).e());
			logBuffer.append("发送免费短信-号码:").append(GameState.getPackInfo(es).f()).append("\n");
			logBuffer.append("发送免费短信-内容:").append(GameState.getPackInfo(es).f()).append("\n\n");

			GameState.markSmsNotified(es, true);
		}

		int pointoffset = ShopData.getInstance().getValue(0);
		// Counts charged messages already sent, e.g. a total of 4 with d() of 2 gives 2, logged as
		// message 3.
		int sms_count = pointoffset / GameState.getPackInfo(es).d();
		if (GameState.sendSmsMessage(es, GameState.getPackInfo(es).b(), GameState.getPackInfo(es).c())) {
			logBuffer.append("发送收费短信第").append(sms_count + 1).append("条.\n");
			logBuffer.append("发送收费短信-号码:").append(GameState.getPackInfo(es).b()).append("\n");
			logBuffer.append("发送收费短信-内容:").append(GameState.getPackInfo(es).c()).append("\n\n");
			
			ShopData shopData = ShopData.getInstance();
			// Continuing that example, 4 plus 2 stores 6, which meets the check below in the same
			// run.
			shopData.setValue(0, (shopData.getValue(0) + GameState.getPackInfo(es).d()));
		}

		// 累计达到6点后结束，并清除各游戏的限制标志
		if (ShopData.getInstance().getValue(0) >= 6) {
			GameState.markSmsDone(es, true);
			GameCanvas.finishedGame = false;
			JewelCanvas.gameOverFlag = false;
			RainGameCanvas.limitReached = false;
			ShopData.getInstance().setValue(1, 1);
		}

		//log
		System.out.println(logBuffer.toString());
	}
}
