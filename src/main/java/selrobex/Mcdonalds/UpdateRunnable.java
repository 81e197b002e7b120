package selrobex.Mcdonalds;

/**
 * Wraps showCouponPrompt as a Runnable; it runs on whichever thread executes it.
 */
class UpdateRunnable implements Runnable
{
	final Main main;

	UpdateRunnable(Main main)
	{
		this.main=main;
	}

	@Override
	public void run()
	{
		main.showCouponPrompt();
	}
}
