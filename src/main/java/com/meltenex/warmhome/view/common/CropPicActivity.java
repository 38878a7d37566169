/*
 * Shows an image from the path in the launching intent inside a crop view locked to an x:y aspect
 * ratio. Confirming passes the cropped bitmap to FileUploadUtils.savPic2Local and returns the
 * value it gives to the caller as "bigPicPath".
 */
package com.meltenex.warmhome.view.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.file.FileUploadUtils;

public class CropPicActivity extends Activity implements View.OnClickListener {
	CropImageView cropImageView;
	Button bt_sure,bt_cancle;
	String type,path;
	int x,y;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_croppic);
		path = getIntent().getStringExtra("path");
		// Missing "x" or "y" extras default to 1, so the crop frame becomes square (1:1).
		x = getIntent().getIntExtra("x", 1);
		y = getIntent().getIntExtra("y", 1);
		type = getIntent().getStringExtra("type");
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setImageBitmap(FileUploadUtils.getImage(path, 100));
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(x, y);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		bt_sure.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.bt_sure:
			Bitmap bm = cropImageView.getCroppedImage();
			it = new Intent();
			// The name ends in the "type" extra, so a null type gives "tempnull".
			it.putExtra("bigPicPath", FileUploadUtils.savPic2Local(null, bm, 0, "Upload", "temp" + type));
			// Result code 0 equals Activity.RESULT_CANCELED, so callers tell confirm from cancel
			// by whether the intent carries "bigPicPath", not by the result code.
			setResult(0, it);
			finish();
			break;
		case R.id.bt_cancle:
			// No result intent is set here, so the caller receives RESULT_CANCELED with null data.
			finish();
			break;
		default:
			break;
		}
	}

}
