/*
 * Full-screen coupon viewer. It loads the saved menu snapshot and restores the saved selection
 * with its counts, then lets the user swipe through either all foods or only the selected ones.
 * index and currentCoupon track the shown item within displayList, which points at either
 * appData.foods or selectedList itself, so changes to the selection reach the selected-only view
 * at once. selectCurrent must run before the image or the info text is refreshed, and refreshInfo
 * recomputes the totals from selectedList. The selection is written to a file on pause and read
 * back on create, keyed by item code.
 */
package selrobex.Mcdonalds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.daldelor.common.CommonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import selrobex.Mcdonalds.Entitys.FoodItem;
import selrobex.Mcdonalds.Entitys.MenuSnapshot;

/**
 * 连续多个图片切换展示
 */
@SuppressLint("ClickableViewAccessibility")
public class ViewImages extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener, ViewSwitcher.ViewFactory
{
	/**
	 * Minimum finger travel, in pixels, for a fling to count as a swipe.
	 */
	private static final int SWIPE_DISTANCE = 100;
	/**
	 * Minimum fling speed on the swipe axis, in pixels per second.
	 */
	private static final int SWIPE_VELOCITY = 200;
	ImageSwitcher switcher;
	// 当前选定的图片序号
	int index = 0;
	CheckBox onlyCheckBox;
	CheckBox okCheckBox;
	TextView infoText;
	GestureDetector gestureDetector;
	boolean onlyMode;
	Button button1;
	Button button2;
	FoodItem currentCoupon;
	/**
	 * After a restore this keeps the order of appData.foods; items chosen later are appended.
	 */
	ArrayList<FoodItem> selectedList = new ArrayList<FoodItem>();
	ArrayList<FoodItem> displayList = new ArrayList<FoodItem>();
	Button countButton;
	Button backButton;
	Button detailButton;
	Button shareButton;
	RelativeLayout upLayout;
	RelativeLayout downLayout;
	/**
	 * Position which in this list stores a count of which + 1.
	 */
	String[] countLabels = {"1份", "2份", "3份", "4份", "5份"};
	MenuSnapshot appData;
	/**
	 * Totals over the selected items, rebuilt from scratch by refreshInfo on each call.
	 */
	double totalPrice = 0;
	double totalSaved = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageswitcher);
		
		// OpenDetailListener opens this screen with isOnly false and an index into the couponData
		// foods list.
		onlyMode = this.getIntent().getBooleanExtra("isOnly", false);
		index = this.getIntent().getIntExtra("index", 0);

		this.infoText = (TextView)this.findViewById(R.id.tvInfo);
		this.downLayout = (RelativeLayout) this.findViewById(R.id.rlDown);
		this.upLayout = (RelativeLayout) this.findViewById(R.id.rlUp);
		// 从文件载入数据
		appData = (MenuSnapshot) CommonUtil.ObjectFromFile(ViewImages.this, "data.dat");
		// Missing data or an empty food list ends the screen; return so nothing below is wired up
		// after finish.
		if (appData == null || appData.foods.size() == 0) {
			Toast.makeText(ViewImages.this, "需要下载有效期、价格等数据后才能打开", Toast.LENGTH_SHORT).show();
			ViewImages.this.finish();
			return;
		}
		
		// Must run after appData is loaded, since loadSelected matches the saved codes against
		// appData.foods.
		this.loadSelected();		
		// Only mode is dropped when nothing is selected, so displayList is never empty at this
		// point, because foods is non-empty.
		if (selectedList.size() == 0 && onlyMode) onlyMode = false;
		if (onlyMode) displayList = selectedList;
		else displayList = appData.foods;
		// Must run before setFactory below, because makeView reads currentCoupon.
		selectCurrent();

		onlyCheckBox = (CheckBox) this.findViewById(R.id.cbOnly);
		onlyCheckBox.setChecked(onlyMode);			
		onlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				// The listener also fires on programmatic setChecked; a call that matches the
				// current mode falls to the final else and returns.
				if (onlyMode && !isChecked) {
					// 切换回所有图片模式
					onlyMode = false;
					displayList = appData.foods;
					// An indexOf result of -1 is clamped to 0 by selectCurrent.
					index = appData.foods.indexOf(currentCoupon);
				} else if (!onlyMode && isChecked) {
					// 只显示选中
					if (selectedList.size() == 0)  {
						// Unchecking here re-enters this listener with onlyMode still false, so
						// that call returns at the final else.
						onlyCheckBox.setChecked(false);
						return;
					}
					onlyMode = true;
					displayList = selectedList;
					index = selectedList.indexOf(currentCoupon);
					if (index == -1) index = 0;
				} else return;
				selectCurrent();
				// decodeFile returns null for a missing file, and rotateBitmap passes the null on
				// to the switcher.
				switcher.setImageDrawable(rotateBitmap(BitmapFactory.decodeFile(ImageUtils.STORAGE_DIR + currentCoupon.imageFileName())));
				refreshInfo();
			}
		});
		
		okCheckBox = (CheckBox) this.findViewById(R.id.cbOK);
		okCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){				
				if (isChecked) {
					// 加入到选中列表中
					if (!selectedList.contains(currentCoupon)){						
						selectedList.add(currentCoupon);
						// In only mode the visible list just grew, so the current item is selected again.
						if (onlyMode) selectCurrent();
						refreshInfo();
					}					
				} else {
					// 从选中列表中移除
					selectedList.remove(currentCoupon);
					if (onlyMode) {
						// 没有选中项时切换回所有图片模式
						if (selectedList.size() == 0) onlyCheckBox.setChecked(false);
						// The coupon that followed now stands at index: step back so the switch
						// lands on it (or wraps to the first when the removed one was last).
						else { index--; switchImage(true); }
					}
					// Runs after any mode change or image switch above, so the counter and totals
					// show the reduced selection.
					refreshInfo();
				}
			}
		});
		
		countButton = (Button) this.findViewById(R.id.btCount);
		countButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// 选择购买份数
				if (!okCheckBox.isChecked()) okCheckBox.setChecked(true);
				// Ticking okCheckBox first adds the coupon, so the count chosen here is included
				// in the totals.
				new AlertDialog.Builder(ViewImages.this).setTitle("请选择需要购买的份数：")
				.setSingleChoiceItems(countLabels, currentCoupon.sortOrder - 1, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						countButton.setText((which + 1) + "份");
						// which is zero-based: picking the third label stores 3.
						currentCoupon.sortOrder = which + 1;
						refreshInfo();
						dialog.cancel();
					}
				}).create().show();
			}
		});
		
		detailButton = (Button) this.findViewById(R.id.btDetail);
		detailButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// 显示优惠说明对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(ViewImages.this);
				android.content.DialogInterface.OnClickListener cancelListener = new android.content.DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						dialog.cancel();	
					}				
				};
				builder.setPositiveButton("订餐", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Uri uri = Uri.parse("tel:4008517517");
						Intent intent=new Intent(Intent.ACTION_DIAL, uri);
						ViewImages.this.startActivity(intent);						
					}
				});
				builder.setNeutralButton("取消", cancelListener);				
				// Example: price 20, sortOrder 2 and rating 25 give 40 for the order, 20 for one
				// coupon and 20*75/100 = 15 for the second serving; the int casts truncate.
				builder.setTitle("如何优惠：").setMessage("请拿着优惠券" + (int)(currentCoupon.price * currentCoupon.sortOrder) 
						+ "元找一家肯德基，一张" + currentCoupon.name + "收您" + (int)(currentCoupon.price) + "元"
						+ (currentCoupon.sortOrder > 1 ? "，第2份" + (int)(currentCoupon.price * (100 - currentCoupon.rating) / 100) + "元" : "")
						+ "，现在可以直接打400电话下单。").create().show();
			}
		});
		
		backButton = (Button) this.findViewById(R.id.btBack);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				ViewImages.this.finish();				
			}			
		});

		shareButton = (Button) this.findViewById(R.id.btShare);
		shareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// 分享图片
				ImageUtils.shareImage(ViewImages.this, 
					ImageUtils.STORAGE_DIR + currentCoupon.imageFileName(), "给你分享一份美食哦~ 点击 → http://www.appmaker.example↙");
				
			}			
		});		
		
		// setFactory calls makeView to build the switcher's views, so currentCoupon must already
		// be set.
		switcher = (ImageSwitcher) this.findViewById(R.id.switcher);
		switcher.setFactory(this);
		gestureDetector = new GestureDetector(this);
		switcher.setOnTouchListener(this);
		// onDown returns false, so onTouch does not consume ACTION_DOWN; being long-clickable
		// makes the view itself consume it, so the later move and up events still reach onTouch
		// and flings can be detected.
		switcher.setLongClickable(true);		
	}
	
	/**
	 * The selection is saved every time the screen pauses, including when it is closed with back
	 * or finish.
	 */
	protected void onPause(){
		super.onPause();
		// 暂停页面时保存选中项
		saveSelected();
	}
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Stores code-to-count pairs, and a duplicate code keeps the last count. An empty selection
	 * still writes an empty map, which clears the saved one.
	 */
	private void saveSelected(){
		Map<String, Integer> codeList = new HashMap<String, Integer>();
		for(FoodItem f : selectedList) {
			codeList.put(f.code, f.sortOrder);
		}
		CommonUtil.ObjectToFile(codeList, ViewImages.this, "selected.dat");
	}
	
	/**
	 * Rebuilds selectedList from the foods whose code was saved, writing each saved count back
	 * into its food; saved codes that no longer match any food are dropped.
	 */
	@SuppressWarnings("unchecked")
	private void loadSelected() {
		HashMap<String, Integer> codeList = (HashMap<String, Integer>) CommonUtil.ObjectFromFile(ViewImages.this, "selected.dat");
		selectedList.clear();
		// Until a selection has been saved there is nothing to restore.
		if (appData == null || appData.foods == null || codeList == null) return;
		for (FoodItem f : appData.foods)
			if (codeList.containsKey(f.code)) {
				f.sortOrder = codeList.get(f.code);
				selectedList.add(f);
			}
	}
	
	/**
	 * Wraps in both directions: forward from the last item goes to 0, backward from the first goes
	 * to the last. Example: with size 3 and index 2, next gives 0; from index -1, next gives 0.
	 */
	private void switchImage(boolean next){
		int maxIndex = displayList.size() - 1;
		if (next) {
			if (index >= maxIndex) index = 0;
			else index++;
		} else {
			if (index <= 0) index = maxIndex;
			else index--;
		}		
		selectCurrent();
		switcher.setImageDrawable(rotateBitmap(BitmapFactory.decodeFile(ImageUtils.STORAGE_DIR + currentCoupon.imageFileName())));
		refreshInfo();
	}
	
	/**
	 * Requires a non-empty displayList. It clamps a stale index, such as -1 from indexOf, to 0 and
	 * turns a count of 0 into 1.
	 */
	final void selectCurrent(){
		if (index < 0 || index >= displayList.size()) index = 0;
		currentCoupon = displayList.get(index);
		if (currentCoupon.sortOrder == 0) currentCoupon.sortOrder = 1;
	}
	
	/**
	 * Example: two selected items priced 10 and 15 with counts 2 and 1 give ￥35.00; the saved
	 * total adds rating times count the same way.
	 */
	final void refreshInfo() {
		this.totalPrice = 0;
		this.totalSaved = 0;
		for(FoodItem f : selectedList) {
			if (f.sortOrder == 0) f.sortOrder = 1;
			totalPrice += f.price * f.sortOrder;
			totalSaved += f.rating * f.sortOrder;
		}
		infoText.setText((index + 1) + "/" + displayList.size() + "，选中" + selectedList.size() + "张\n" 
				+ new DecimalFormat("￥#0.00").format(totalPrice) + " (省" + new DecimalFormat("￥#0.00").format(totalSaved) + ")");
		// setChecked notifies only when the state changes, so this sync re-enters okCheckBox's
		// listener only when the box was out of step with the selection.
		okCheckBox.setChecked(selectedList.contains(currentCoupon));
		countButton.setText(currentCoupon.sortOrder + "份");
	}

	/**
	 * Called by the ImageSwitcher for each view it creates. Each view starts with the current
	 * image, and the refreshInfo call fills in the info text on first display.
	 */
	public View makeView() {
		ImageView v = new ImageView(this);
		// 半透明背景
		v.setBackgroundColor(getResources().getColor(R.color.color_transluent));
		v.setImageDrawable(rotateBitmap(BitmapFactory.decodeFile(ImageUtils.STORAGE_DIR + currentCoupon.imageFileName())));
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.refreshInfo();
		return v;
	}
	
	/**
	 * Returns a new bitmap turned 90 degrees clockwise with filtering, so an 800x600 image becomes
	 * 600x800; a null input gives null.
	 */
	BitmapDrawable rotateBitmap(Bitmap bitmap) {
		if (bitmap == null) return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the switcher goes to the gesture detector, and its result is returned as
		// this listener's result.
		return this.gestureDetector.onTouchEvent(event);		
	}
	
	/**
	 * A left or up swipe goes back and a right or down swipe goes forward, with horizontal tested
	 * first. Example: x falling by 150 px at 300 px/s calls switchImage(false).
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1.getX() - e2.getX() > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY)
			this.switchImage(false);
		else if (e2.getX() - e1.getX() > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY)
			this.switchImage(true);
		else if (e1.getY() - e2.getY() > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) 
			this.switchImage(false);
		else if (e2.getY() - e1.getY() > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY)
			this.switchImage(true);
		// Returns false whether or not a swipe was recognised.
		return false;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}
	 
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	public void onShowPress(MotionEvent arg0) {
	}
}
