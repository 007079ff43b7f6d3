/*
 * Keeps one process-wide captured Bitmap in a static field: setCapture stores a half-size copy of
 * the given bitmap, getCapture returns it, and bitmapRecycle frees it and clears the field.
 */
package com.application.worldnewslive24.field;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Holds a captured bitmap.
 */
public class PictureField {
	
	private static Bitmap mCaptureBitmap = null; //キャプチャマップBitmap

	private Context mContext;
	
	public PictureField(Context context){
		mContext = context;
	}

	/**get the capture bitmap**/
	public static Bitmap getCapture(){
		
		return mCaptureBitmap;

	}
	
	/**set the capture bitmap to use **/
	public static void setCapture(Bitmap bmp){

		mCaptureBitmap =null;
		byte[] bt =  bitmapToByteArary(bmp); 
		BitmapFactory.Options opts = new BitmapFactory.Options(); 
		opts.inPurgeable = true; 
		// inSampleSize 2 halves each dimension, so an 800x600 capture is stored as 400x300, a
		// quarter of the pixels.
		opts.inSampleSize = 2;
		
		mCaptureBitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length, opts);

	}
	
	/**recycle the bitmap to free memory**/
	
	public static void bitmapRecycle () {
		
		// The isRecycled check keeps a second call from recycling twice; afterwards getCapture
		// returns null.
		if(mCaptureBitmap !=null && !mCaptureBitmap.isRecycled()){

			mCaptureBitmap.recycle(); 

			mCaptureBitmap =null;
		}
		
	}
	
	//bitmap to byte array
	public static byte[] bitmapToByteArary(Bitmap bitmap) { 
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos); 
		return bos.toByteArray(); 

    } 

}
