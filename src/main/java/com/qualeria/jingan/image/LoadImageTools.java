/*
 * Displays an image from a URL in an ImageView through afinal's FinalBitmap, recreating the shared
 * static instance on every call.
 */
package com.qualeria.jingan.image;

import android.content.Context;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

public class LoadImageTools {
	
	
	private static FinalBitmap fBitmap;
	
	public static void downsimage(Context context,String url,ImageView imageview){
		fBitmap = FinalBitmap.create(context);
		fBitmap.display(imageview,url);
		
	}
}
