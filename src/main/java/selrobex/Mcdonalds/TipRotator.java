/*
 * Rotates the exchange notice. Each run advances Main's tipIndex, wrapping to 0, and shows that
 * entry or a fixed fallback when the list is empty. It then reposts main.tipRotator after
 * tipDelay, so the cycle continues through that field.
 */
package selrobex.Mcdonalds;

//轮播通告
class TipRotator implements Runnable
{
	final Main main;

	TipRotator(Main main)
	{
		this.main=main;
	}

	@Override
	public void run()
	{
		try
		{
			main.tipIndex = main.tipIndex + 1;// 每次线程运行都将显示的序号增加1
			// With an empty list, the index resets to 0 every run.
			if (main.tipIndex >= main.freeData.ExchangeInfoData.size())// 如果序号超出了序列的Size，则重置为0，即重头开始显示
				main.tipIndex = 0;
			String msg = "参与免费麦当劳活动，免费兑换食品";
			if (main.freeData.ExchangeInfoData.size() > 0)
				msg = main.freeData.ExchangeInfoData.get(main.tipIndex);
			main.exchangeSwitcher.setText(msg);// 显示对应脚注通告文字信息
			// The repost sits inside the try, so an exception such as a null freeData ends the
			// cycle.
			main.handler.postDelayed(main.tipRotator, main.tipDelay);// 通过Handler启动一个延迟任务。
		}
		catch (Exception ee)
		{}
	}
}
