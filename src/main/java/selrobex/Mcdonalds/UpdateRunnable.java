package selrobex.Mcdonalds;

/**
 * Wraps showCouponPrompt as a Runnable; it runs on whichever thread executes it.
 */
class UpdateRunnable implements Runnable
{
	final Main that;

	UpdateRunnable(Main l)
	{
		that=l;
	}

	@Override
	public void run()
	{
		that.showCouponPrompt();
	}
}
