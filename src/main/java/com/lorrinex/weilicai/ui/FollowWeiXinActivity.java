/*
 * Shows the "follow us on WeChat" screen and saves a screenshot of it. Tapping the clickRela image
 * draws the whole content view into a bitmap, writes it as a JPEG to external storage, and asks
 * the media scanner to index the file. captureScreen and savePic share the static bitmap and baos
 * fields. qr_code separately turns text into a black-and-white QR bitmap with ZXing.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.util.LocusPassWordView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class FollowWeiXinActivity extends FatherActivity {
	private TextView tvTitle;
	private LinearLayout back;
	private ImageView clickRela;
	private ImageView imageHeight;


	/**
	 * Both fields are static, so every instance of the activity shares them. captureScreen sets
	 * them and then closes or clears them in its finally block.
	 */
	static ByteArrayOutputStream baos = null;
	static Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_picture);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		back = (LinearLayout) findViewById(R.id.back);
		imageHeight = (ImageView) findViewById(R.id.imageHeight);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText("在微信上关注我们");
		clickRela = (ImageView) findViewById(R.id.clickRela);
		clickRela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				captureScreen();
			}
		});
		// The image is sized from a fixed 357 by 261 base multiplied by LocusPassWordView.sf; for
		// example, sf 2.0 gives 714 by 522 pixels, and sf 0 collapses the view to 0 by 0.
		imageHeight.getLayoutParams().width =(int) (LocusPassWordView.sf * 357);
		imageHeight.getLayoutParams().height = (int) (LocusPassWordView.sf * 261);
	}

	/**
	 * Encodes content at a requested 200 by 200 size with the highest error-correction level and
	 * UTF-8 text. Each module is painted opaque black when set and opaque white otherwise. Any
	 * WriterException from the encoder passes straight to the caller.
	 */
	public Bitmap qr_code(String content, BarcodeFormat format)
			throws WriterException {
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix bm = null;
		Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>(2);
		// 纠错信息
		hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		bm = writer.encode(content, format, 200, 200, hst);

		// The size is read back from the matrix rather than assumed to be 200.
		int width = bm.getWidth();
		int height = bm.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The pixel array is row-major, so with width 200 the module at x 3, y 2 lands at
				// index 403.
				if (bm.get(x, y))
					pixels[y * width + x] = 0xff000000;
				else
					pixels[y * width + x] = 0xffffffff;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}

	private void captureScreen() {
		// run() is called directly below, so the capture and both file writes happen on the
		// calling thread, not on a new thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				View v = findViewById(Window.ID_ANDROID_CONTENT);
				try {
					// The bitmap takes the content view's current size. If the view has not been
					// laid out yet, a zero size makes createBitmap throw, and the catch below only
					// logs it.
					bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
							Bitmap.Config.ARGB_4444);
					Canvas canvas = new Canvas(bitmap);
					v.draw(canvas);
					baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					String fileUrl = "sdcard/DCIM/Camera/short.jpg";
					String fileUrls = "sdcard/DCIM/short.jpg";
					// The file is written only when external storage is mounted. If
					// sdcard/DCIM/Camera/short.jpg already exists it is overwritten; otherwise the
					// image goes to sdcard/DCIM/short.jpg. Either way, each capture replaces the
					// same file name.
					if (android.os.Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {

					    File file = new File(fileUrl);
					    if(!file.exists()){
					    	savePic(bitmap, fileUrls);
					    }else{
					    	savePic(bitmap, fileUrl);
					    }
					} else {
						Toast.makeText(FollowWeiXinActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// This cleanup runs on success and on failure alike. It closes the memory
					// stream and drops the static bitmap reference unless that bitmap was already
					// recycled.
					try {
						if (null != baos)
							baos.close();
						if (null != bitmap && !bitmap.isRecycled())
							bitmap = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		try {
			runnable.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Quality 90 JPEG. The success toast appears only when compress reports true. The gallery scan
	 * is requested either way.
	 */
	private void savePic(Bitmap bmp, String strFileName) {
		FileOutputStream fos;
		try {
			// A FileNotFoundException, such as a missing directory, shows the failure toast. An
			// IOException from flush or close is only logged, with no toast.
			fos = new FileOutputStream(strFileName);
			if (fos != null) {
				boolean flag = bmp.compress(Bitmap.CompressFormat.JPEG, 90,
						fos);
				fos.flush();
				fos.close();
				if (flag) {
					Toast.makeText(FollowWeiXinActivity.this,
							"保存成功,图片保存到：" + strFileName, Toast.LENGTH_LONG).show();
				}
				MediaScannerConnection.scanFile(FollowWeiXinActivity.this,
						new String[] { new File(strFileName).getAbsolutePath() },
						null, null);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(FollowWeiXinActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
