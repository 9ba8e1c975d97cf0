/*
 * Shows the signed-in user's invitation card (real name, invitation code and a QR code) and saves
 * a screenshot of it when the card is tapped. onCreate binds the views and calls initData, which
 * asks the server for the current member's data through XUtils.togetherMake. The success callback
 * fills in or hides the name and code views and passes a vCard-style text to qr_code, which
 * renders it as a bitmap. A tap runs captureScreen, which draws the content view into the static
 * bitmap and writes it through savePic when external storage is mounted, and then the activity
 * finishes.
 */
package com.lorrinex.weilicai.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.MakeMoney;
import com.lorrinex.weilicai.util.StringUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lidroid.xutils.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 邀请好友界面
 */
public class ProduceImageActivity extends FatherActivity {

    private TextView inviName, inviCode;
    private ImageView inviQrCode;
    private RelativeLayout clickRela;


    /**
     * These are class-wide rather than per instance. captureScreen replaces both on each capture,
     * closes baos and sets bitmap back to null in its finally block.
     */
    static ByteArrayOutputStream baos = null;
    static Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and the fullscreen flags are set before super.onCreate and
        // setContentView, because Android requires requestWindowFeature to be called before any
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture);
        clickRela = (RelativeLayout) findViewById(R.id.clickRela);
        inviName = (TextView) findViewById(R.id.inviNames);
        inviQrCode = (ImageView) findViewById(R.id.inviQrCodes);
        inviCode = (TextView) findViewById(R.id.inviCodes);
        // This runs after the findViewById calls because its callback writes into inviName,
        // inviCode and inviQrCode.
        initData();
        clickRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture runs synchronously before finish(), so the saved image shows the
                // screen as it is at tap time, including whatever the server callback has filled
                // in by then.
                captureScreen();
                finish();
            }
        });
    }


    /**
     * Sends memberId and token from Global.instance.userInfo, so a logged-in user is expected
     * before this screen opens.
     */
    private void initData() {
        //共同赚钱
        new XUtils().togetherMake(this, Global.instance.userInfo.memberId, Global.instance.userInfo.token,
                new XUtils.ResultCallback<MakeMoney>() {
                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onException(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        // Result code "1014" produces no toast, and every other code shows the
                        // server's message.
                        if (!code.equals("1014")) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCallSuccessed(MakeMoney entity, boolean isCache) {

                        //真实姓名
                        if (StringUtil.isEmpty(entity.realName)) {
                            // An empty name hides the view instead of leaving a blank line.
                            inviName.setVisibility(View.GONE);
                        } else {
                            inviName.setText(entity.realName);
                        }
                        //邀请码
                        if (StringUtil.isEmpty(entity.invitationCode)) {
                            inviCode.setVisibility(View.GONE);
                        } else {
                            inviCode.setText("邀请码：" + entity.invitationCode);
                        }
                        //二维码
                        String contents = "BEGIN:VCARD\nVERSION:3.0\nN:" + entity.invitationCode
                                + "\nURL:" + entity.qrCode;
                        // The QR text is built even when the code view was hidden above, so the N
                        // field may then be blank.
                        try {
                            Bitmap bm = qr_code(contents, BarcodeFormat.QR_CODE);
                            inviQrCode.setImageBitmap(bm);
                        } catch (WriterException e) {
                            // If encoding fails, the trace is logged and the ImageView is left
                            // without a QR image.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Requests a 200x200 matrix with error correction level H and the UTF-8 character set so
     * non-ASCII text encodes. It then copies the matrix into an ARGB_8888 bitmap pixel by pixel,
     * black for set modules and white otherwise.
     */
    public Bitmap qr_code(String contents, BarcodeFormat format)
            throws WriterException {

        Bitmap bitmap = null;

        int desiredWidth = 200, desiredHeight = 200;

        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();

        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        BitMatrix matrix = writer.encode(contents, format, desiredWidth, desiredHeight, hst);

        // The pixel buffer is sized from the matrix that comes back, not from the requested
        // 200x200.
        int width = matrix.getWidth(), height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Row-major layout: pixel (x, y) goes to index y*width + x. For example, x=3 and y=2
            // in a 200-wide matrix lands at 403, which matches the stride of width passed to
            // setPixels.
            int offset = y * width;

            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }


    private void captureScreen() {
        Runnable action = new Runnable() {
            public void run() {
                // android.R.id.content is the activity's content root, so everything set by
                // setContentView is captured. A zero width or height makes createBitmap throw, and
                // the catch below logs it.
                View cv = findViewById(android.R.id.content);
                try {
                    //获取屏幕长宽
                    bitmap = Bitmap.createBitmap(cv.getWidth(),
                            cv.getHeight(), Bitmap.Config.ARGB_4444);
                    // ARGB_4444 stores two bytes per pixel, half of ARGB_8888.
                    Canvas canvas = new Canvas(bitmap);
                    cv.draw(canvas);
                    //压缩图片
                    baos = new ByteArrayOutputStream();
                    // This writes JPEG bytes at quality 100 into memory. The file saved below is a
                    // separate PNG encoding of the same bitmap.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    //保存图片到sdcard中
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // Only a mounted external storage state leads to the write; any other
                        // state shows a toast instead.
                        savePic(bitmap, "sdcard/short.png");
                    } else {
                        Toast.makeText(ProduceImageActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();//没有SD卡
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Closing happens in finally so the stream is closed even when drawing or
                        // saving throws.
                        if (baos != null) {
                            baos.close();
                        }
                        // Drops the static reference so the captured bitmap is not kept after this
                        // call.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        try {
            // The Runnable runs directly on the calling thread rather than being posted, and any
            // exception that escapes is logged.
            action.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes b as PNG to strFileName. Android ignores the quality value 90 for PNG, which is
     * lossless.
     */
    private void savePic(Bitmap b, String strFileName) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strFileName);
            if (null != fos) {
                boolean is = b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                // A success toast appears only when compress reports true.
                if (is) {
                    Toast.makeText(ProduceImageActivity.this, "保存成功,图片保存到：sdcard/short.png", Toast.LENGTH_SHORT).show();//保存成功
                }
            }
        } catch (FileNotFoundException e) {
            // A path that cannot be opened shows a failure toast, while other IOExceptions are
            // only logged.
            e.printStackTrace();
            Toast.makeText(ProduceImageActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
