/*
 * Static helpers used by the coupon screens, all stateless. One group works on bitmaps: encoding
 * to bytes, and an aspect-preserving scale followed by a centre crop, where scaleBitmap feeds
 * scaleAndCrop. Another shares a downloaded image or writes a .nomedia marker under a directory
 * path. The rest build an about string with the package version, do calendar date arithmetic,
 * compute great-circle distance, and check an id against two semicolon-separated lists read
 * through com.umeng.a.f.e.
 */
package selrobex.Mcdonalds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.daldelor.common.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Date;

//图片工具类
public class ImageUtils {
	//保存下载图片目录
	public static final String STORAGE_DIR=Environment.getExternalStorageDirectory().getPath()+"/Mcdonalds/";
	public static final String ORDER_NOTICE="选好需要的套餐，告诉收银员即可，或者直接告诉收银员你要买多少号套餐，应该也行。\n\n全国麦当劳通用。\n\n本软件有示例应用优惠券提供。";
    /**
     * Compresses at quality 100 into an in-memory byte array; PNG is lossless and ignores the
     * quality value, while JPEG uses it.
     */
    public static byte[] toBytes(Bitmap image, boolean isPng) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (isPng)
        	image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        else
        	image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
    
    //缩放图片
    public static Bitmap scaleBitmap(Bitmap srcBitmap,int maxWidth,int maxHeight,boolean disposable)
    {
    	if (srcBitmap==null)
    		return null;
    	Matrix matrix = new Matrix();
    	float scale;
		// Portrait sources are fitted to maxWidth and others to maxHeight; for example, 200x400
		// with maxWidth 100 gives a scale of 0.5.
		if(srcBitmap.getWidth() < srcBitmap.getHeight())
			scale = (float)maxWidth / srcBitmap.getWidth();
		else
			scale = (float)maxHeight / srcBitmap.getHeight();
    	matrix.setScale(scale, scale);
    	// onlyScale is true, so the pad-and-centre branch is skipped. scaleAndCrop resets this
    	// matrix's scale whenever it scales and ignores the matrix when it does not, so the result
    	// depends on maxWidth and maxHeight.
    	return ImageUtils.scaleAndCrop(matrix, srcBitmap, maxWidth, maxHeight, true, disposable);
    }
    //依照设定大小缩放
    public static Bitmap scaleAndCrop(Matrix m, Bitmap b, int targetWidth,int targetHeight, boolean onlyScale, boolean disposable) 
    {
		// Compute the required scaling
		int widthDiff = b.getWidth() - targetWidth;
		int heightDiff = b.getHeight() - targetHeight;
		boolean doScale = false;
		Bitmap b2 = null;
		// When padding is allowed and the source is smaller than the target in either dimension,
		// the unscaled source is drawn centred onto a new ARGB_8888 bitmap of the target size;
		// uncovered pixels stay transparent.
		if (!onlyScale && (widthDiff < 0 || heightDiff < 0)) 
		{
			b2 = Bitmap.createBitmap(targetWidth, targetHeight,Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b2);
			// Where the source is larger, half the excess is cut from each side. For source
			// 300x100 and target 200x200: startWidth is 50 and startHeight is 0, so src is
			// (50,0,250,100). In the lines below, left is 0 and top is 50, so dst is
			// (0,50,200,150).
			int startWidth = Math.max(0, widthDiff / 2);
			int startHeight = Math.max(0, heightDiff / 2);
			Rect src = new Rect(startWidth, startHeight, startWidth + Math.min(targetWidth, b.getWidth()), startHeight + Math.min(targetHeight, b.getHeight()));
			int left = (targetWidth - src.width()) / 2;
			int top = (targetHeight - src.height()) / 2;
			Rect dst = new Rect(left, top, targetWidth - left, targetHeight- top);		
			c.drawBitmap(b, src, dst, null);
			// The new bitmap is independent of the source, so the source is recycled only when the
			// caller gives it up.
			if (disposable) 
				b.recycle();
			return b2;
		}
		float bWidth = b.getWidth();
		float bHeight = b.getHeight();
		// Aspect ratios decide the fitting: a source wider than the target is fitted by height,
		// otherwise by width, so one side matches and the other overflows for cropping.
		if (bWidth / bHeight > (float) targetWidth / targetHeight) 
		{
			// scale by height
			float sy = targetHeight / bHeight;
			// Factors from 0.9 up to 1 are not applied, and the source is used as is. For example,
			// 220x200 into 200x200 gives sy 1.0, so there is no resample, and the crop below
			// starts at x 10.
			if (sy < 0.9f || sy > 1)
			{
				doScale = true;
				m.setScale(sy, sy);
			}
		} 
		else 
		{
			float sx = targetWidth / bWidth;
			if (sx < 0.9f || sx > 1)
			{
				doScale = true;
				m.setScale(sx, sx);
			}
		}
	
		if (doScale) 
		{
			// Scale to the closest size
			b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m,true);
	
			if (b != b2) 
				if (disposable) 
					b.recycle();
		}
		else
			b2 = b;

		int dwidth = b2.getWidth();
		int dheight = b2.getHeight();
		widthDiff = dwidth - targetWidth;
		heightDiff = dheight - targetHeight;
		// This centre-crops to exactly the target size, with offsets of half the overflow.
		Bitmap b3 = Bitmap.createBitmap(b2, Math.max(0, widthDiff / 2),Math.max(0, heightDiff / 2), targetWidth, targetHeight);
		// An intermediate b2 that differs from the result is recycled if it is a scaled copy made
		// here, or if it is the caller's source and disposable is set.
		if (b3 != b2) 
			if (disposable || b2 != b) 
				b2.recycle();
		b2 = b3;
		return b2;
	}
    //分享已下载的图片和文字，图片不存在时提示先下载
    public static void shareImage(Activity activity, String imagePath, String text)
    {
    	File file = new File(imagePath);
    	// A missing file gives a toast and no share.
    	if (!file.exists()) {
    		Toast.makeText(activity, "请先下载该优惠券！", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	// The file goes out as a file Uri with text as EXTRA_TEXT, typed image/jpeg, through a
    	// chooser.
    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    	sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    	sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
    	sharingIntent.setType("image/jpeg");
    	activity.startActivity(Intent.createChooser(sharingIntent, "分享到..."));
    }
    
    //在指定路径创建一个noMedia标记文件
    public static void createNoMediaFile(String path)
    {
    	// path is concatenated directly, so it must end with a separator, as STORAGE_DIR does; any
    	// failure to create the file is ignored.
    	File noMediaFile =new File(path+".nomedia");
    	try {
    		if (!noMediaFile.exists()) 
        		noMediaFile.createNewFile();
		} catch (Exception e) {}
    }
    
    /**
     * Builds a fixed contact header, then appends the version name, the version code and
     * CommonUtil.AppChannel. If a step throws, only what was appended before it is returned.
     */
    public static String getAboutInfo(Context context)
    {
    	StringBuilder sb=new StringBuilder("作者：示例应用\n客服QQ：10000001\n商务合作QQ：10000002\n客服邮件：support@mail.example");
    	PackageManager pm = context.getPackageManager();
		PackageInfo pinfo;
		try {
			pinfo = pm.getPackageInfo(context.getPackageName(),0);
			sb.append("\n版本号：");
			sb.append(pinfo.versionName);
			sb.append("("+pinfo.versionCode+")_");
			sb.append(CommonUtil.AppChannel(context));
		} catch (Exception e) {
		}
    	return sb.toString();
    }
    
    /** Adds a number of days to a date returning a new object. */
    public static Date addDays(Date date, int amount) {
        return addToDate(date, Calendar.DATE, amount);
    }
    
    /**
     * Uses a default Calendar, so additions roll over month and year boundaries; the argument Date
     * is left unmodified and a new Date is returned.
     */
    public static Date addToDate(Date date, int calendarField, int amount) {
        if(date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, amount);
        return  c.getTime();
    }
    
    //计算两点距离
    private static double EARTH_RADIUS = 6378137.0;    
    /**
     * Converts degrees to radians, like Math.toRadians; 180 gives pi.
     */
    public static double toRadians(double d) {  
        return d * Math.PI / 180.0;
    }  
    /**
     * Haversine great-circle distance, in the unit of EARTH_RADIUS. For example, points one degree
     * of latitude apart on the same meridian give 111319.4908.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {  
        double radLat1 = toRadians(lat1);  
        double radLat2 = toRadians(lat2);  
        double a = radLat1 - radLat2;  
        double b = toRadians(lng1) - toRadians(lng2);  
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)  
         * Math.pow(Math.sin(b / 2), 2)));  
        s = s * EARTH_RADIUS;  
        // Rounds to four decimal places by scaling by 10000, rounding, and dividing back.
        s = Math.round(s * 10000d) / 10000.0;  
        return s;  
    }  	

    /**
     * Returns false if id appears in the list under "NoFree" or in the list under a
     * channel_version key. Any exception, such as splitting a null list, skips the remaining
     * checks and yields true.
     */
    public static boolean isNotExcluded(String id,Context context)
    {
    	try {
    		String data=com.umeng.a.f.e(context, "NoFree");
			String[] idData=data.split(";");
			for (String string : idData) {
				if (string.equals(id))
					return false;
			}
			
			data=com.umeng.a.f.e(context, CommonUtil.AppChannel(context)+"_"+CommonUtil.AppVer(context));
			idData=data.split(";");
			for (String string : idData) {
				if (string.equals(id))
					return false;
			}
		} catch (Exception e) {}
    	return true;
    }
}
