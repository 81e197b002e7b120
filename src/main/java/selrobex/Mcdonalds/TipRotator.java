package selrobex.Mcdonalds;

//轮播通告
class TipRotator implements Runnable
{
	final Main that;

	TipRotator(Main l)
	{
		that=l;
	}

	@Override
	public void run()
	{
		try
		{
			that.pageIndex = that.pageIndex + 1;// 每次线程运行都将显示的序号增加1
			if (that.pageIndex >= that.freeData.ExchangeInfoData.size())// 如果序号超出了序列的Size，则重置为0，即重头开始显示
				that.pageIndex = 0;
			String msg = "参与免费麦当劳活动，免费兑换食品";
			// An empty list shows the fixed default message.
			if (that.freeData.ExchangeInfoData.size() > 0)
				msg = that.freeData.ExchangeInfoData.get(that.pageIndex);
			that.exchangeSwitcher.setText(msg);// 显示对应脚注通告文字信息
			// Reposts itself to keep rotating. An exception before this line stops the cycle.
			that.handler.postDelayed(that.refreshRunnable, that.refreshDelay);// 通过Handler启动一个延迟任务。
		}
		catch (Exception ee)
		{}
	}
}
