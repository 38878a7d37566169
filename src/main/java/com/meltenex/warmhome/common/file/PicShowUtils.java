package com.meltenex.warmhome.common.file;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.meltenex.warmhome.common.db.services.impl.UserServicesImpl;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.PicModel;

/** Shows the pictures that the program keeps on the phone. */
public class PicShowUtils {

	/**
	 * Shows bitmap in view, or (bitmap null) the local copy of pm's small picture; nothing when that
	 * can't be read. activity, userServices and type (0: the user's photo) tell whose picture it is.
	 */
	public static void setImageViewLocal(Bitmap bitmap, ImageView view, PicModel pm, Activity activity,
			UserServicesImpl userServices, int type) {
		Bitmap picture = bitmap;
		if (picture == null && WarmhomeUtils.isStringRule(pm.getSmallLocal())) {
			picture = FileUploadUtils.decode(pm.getSmallLocal(), 480);
		}
		if (picture != null) {
			view.setImageBitmap(picture);
		}
	}
}
