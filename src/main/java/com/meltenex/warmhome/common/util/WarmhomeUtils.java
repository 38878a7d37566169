package com.meltenex.warmhome.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.bluelock.wh.service.MyOpenDoorService;
import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.UserServicesImpl;
import com.meltenex.warmhome.common.module.myinterface.AutoLoginReturnListener;
import com.meltenex.warmhome.model.HouseModel;
import com.meltenex.warmhome.model.UserModel;
import com.meltenex.warmhome.parser.MyParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.meltenex.warmhome.common.file.FileUploadUtils;
import com.meltenex.warmhome.view.main.WarmhomeApp;
import com.meltenex.warmhome.view.usercenter.CompleteUserInfoActivity;
import com.meltenex.warmhome.view.usercenter.RegisterUserInfoActivity;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers that the screens share. */
public class WarmhomeUtils {

	/** SharedPreferences file and keys of the account saved by the sign-in screen. */
	public static final String PREFS = "warmHome";
	public static final String PREF_LOGINNAME = "loginName";
	public static final String PREF_PASSWORD = "password";

	/** The one loading dialog of showDialog/setCancelable/cancelDialog. */
	private static Dialog loadingDialog;

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** A usable value: not empty and not the text "null". */
	public static boolean isStringRule(String s) {
		return !isEmpty(s) && !"null".equalsIgnoreCase(s.trim());
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getResourcesString(Context context, int id) {
		return context.getResources().getString(id);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static void showDialog(String msg, Context context) {
		cancelDialog();
		loadingDialog = new Dialog(context, R.style.MyDialog);
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(40, 30, 40, 30);
		loadingDialog.setContentView(text);
		loadingDialog.show();
	}

	public static void setCancelable(boolean cancelable) {
		if (loadingDialog != null) {
			loadingDialog.setCancelable(cancelable);
		}
	}

	public static void cancelDialog() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				// the dialog's window is already gone
			}
			loadingDialog = null;
		}
	}

	/** Starts cls with the extras of bundle (may be null), finishing activity when finish is true. */
	public static void startActivity(Activity activity, Class<?> cls, boolean finish, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		if (finish) {
			activity.finish();
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") to ms; 0 when it can't be read. */
	public static long date2long(String date) {
		if (isEmpty(date)) {
			return 0;
		}
		String pattern = date.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** ms to "yyyy-MM-dd HH:mm". */
	public static String long2date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * Signs in again with the saved account: on success sets userInfo, token and LASTREQUESTTIME, stores
	 * the user's row and answers back(true) on the UI thread; back(false) on any failure.
	 */
	public static void autoLogin(final Context context, final AutoLoginReturnListener listener) {
		final Context appContext = context.getApplicationContext();
		SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		final String loginName = sp.getString(PREF_LOGINNAME, "");
		String password = sp.getString(PREF_PASSWORD, "");
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				if (map == null) {
					listener.back(false);
					return;
				}
				UserModel user = (UserModel) map.get("user");
				WarmhomeContants.userInfo = user;
				WarmhomeContants.token = (String) map.get("token");
				WarmhomeContants.LASTREQUESTTIME = System.currentTimeMillis();
				new UserServicesImpl().saveUserinfo(appContext, "warmhome_01.db", null, 3, user);
				// the door data that MyOpenDoorService reads, then the service
				appContext.getSharedPreferences("bluetooth", Context.MODE_PRIVATE).edit()
						.putString("accessControlList", user.getAccessControlList()).putString("accessTermEnd", user.getAccessTermEnd())
						.putString("userAccount", user.getLoginName()).putString("communityId", user.getCommunityId()).commit();
				MyOpenDoorService.init(appContext);
				listener.back(true);
			}
		};
		if (isEmpty(loginName) || isEmpty(password)) {
			handler.obtainMessage(0, null).sendToTarget();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginName", loginName);
		params.put("password", password);
		HttpRequestUtils.postRequest(WarmhomeContants.login, params, new LoginParser(), handler, appContext);
	}

	/** The sign-in answer: {"error":0,"token":..,"data":{user fields, houses:[{communityId, list:[house]}]}}. */
	static class LoginParser implements MyParser {
		@Override
		public Map<String, Object> parser(JSONObject json) {
			try {
				if (json.getInt("error") != 0) {
					return null;
				}
				JSONObject data = json.getJSONObject("data");
				UserModel user = new UserModel();
				user.setLoginName(data.getString("loginName"));
				user.setUserName(data.optString("userName"));
				user.setNickName(data.optString("nickName", null));
				user.setSex(data.optString("sex"));
				user.setMobileNo(data.optString("mobileNo"));
				user.setCheckType(data.getString("checkType"));
				user.setCommunityId(data.getString("communityId"));
				user.setCommunityName(data.optString("communityName"));
				user.setEmSmallPicUrl(data.optString("emSmallPicUrl"));
				user.setEmBigPicUrl(data.optString("emBigPicUrl"));
				user.setAccessControlList(data.optString("accessControlList"));
				user.setAccessTermEnd(data.optString("accessTermEnd"));
				WarmhomeContants.salesGoodsFlag = data.optString("salesGoodsFlag");
				JSONArray houses = data.optJSONArray("houses");
				if (houses != null) {
					List<HashMap<String, Object>> houseModels = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < houses.length(); i++) {
						JSONObject community = houses.getJSONObject(i);
						JSONArray rows = community.getJSONArray("list");
						List<HouseModel> list = new ArrayList<HouseModel>();
						for (int j = 0; j < rows.length(); j++) {
							JSONObject row = rows.getJSONObject(j);
							HouseModel house = new HouseModel();
							house.setHouseId(row.getString("houseId"));
							house.setHouseDetail(row.getString("houseDetail"));
							house.setIsDefault(row.optString("isDefault"));
							house.setCertificateStatus(row.optString("certificateStatus"));
							list.add(house);
						}
						HashMap<String, Object> entry = new HashMap<String, Object>();
						entry.put("communityId", community.getString("communityId"));
						entry.put("list", list);
						houseModels.add(entry);
					}
					user.setHouseModels(houseModels);
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("user", user);
				map.put("token", json.getString("token"));
				return map;
			} catch (JSONException e) {
				return null;
			}
		}
	}

	/** The camera's picture of choosePic; the caller reads it back on request 1005 and clears it. */
	public static File myCaptureFile;

	/**
	 * Whether the signed-in user may use a resident's function: false, after the dialog that offers to
	 * complete the registration ("04") or to register (visitor, "05"), for those two.
	 */
	public static boolean checkType(Context context) {
		String checkType = WarmhomeContants.userInfo.getCheckType();
		if (checkType == null) {
			LogUtil.e("checkType-error", "");
			return false;
		} else if (checkType.equals("04")) {
			dialog(context, getResourcesString(context, R.string.checkType_title_RegisterNoComplete));
			return false;
		} else if (checkType.equals("05")) {
			dialog(context, getResourcesString(context, R.string.checkType_title_Visitor));
			return false;
		}
		return true;
	}

	/**
	 * The dialog of checkType with that text: its sure button opens CompleteUserInfoActivity for a user
	 * whose registration is not complete ("04"); for anyone else it closes the program's screens and
	 * opens RegisterUserInfoActivity.
	 */
	public static void dialog(final Context context, String content) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.layout_dialog_choosetime);
		dialog.findViewById(R.id.ll_exit).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.ll_time).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.tv_content)).setText(content);
		dialog.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if ("04".equals(WarmhomeContants.userInfo.getCheckType())) {
					context.startActivity(new Intent(context, CompleteUserInfoActivity.class));
				} else {
					WarmhomeApp.getInstance().exit();
					startActivity((Activity) context, RegisterUserInfoActivity.class, false, null);
				}
			}
		});
		dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static void toastFromResources(Context context, int id) {
		toast(context, getResourcesString(context, id));
	}

	/** Tells that a request failed (no answer, or one that could not be read); tag names the screen in the log. */
	public static void toastRequestFailure(Context context, String tag) {
		LogUtil.w(tag, "request failed");
		toastFromResources(context, R.string.string_shared_requestFailure);
	}

	/** Tells that there is no network; tag names the screen in the log. */
	public static void toastNotConnectNet(Context context, String tag) {
		LogUtil.w(tag, "no network");
		toastFromResources(context, R.string.string_shared_notConnectNet);
	}

	/** Whether the phone is connected to a network. */
	public static boolean ifConnectNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** An amount with two decimals as a plain number ("12.5" gives "12.50"); "0.00" when it is no number. */
	public static String getDouble2Num(String number) {
		try {
			return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return "0.00";
		}
	}

	/**
	 * Lets the user take a picture (into myCaptureFile; result on request 1005) or pick one from the
	 * album (its Uri in the result's data, request 1004). context is the Activity that gets the result.
	 */
	public static void choosePic(Context context) {
		final Activity activity = (Activity) context;
		new AlertDialog.Builder(activity).setTitle(R.string.string_shared_choosePic)
				.setItems(R.array.string_shared_picSources, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							myCaptureFile = new File(FileUploadUtils.imgcacheDir("Upload"), "camera.jpg");
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(myCaptureFile));
							activity.startActivityForResult(intent, 1005);
						} else {
							activity.startActivityForResult(
									new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1004);
						}
					}
				}).show();
	}

	/** The one-file callback of a page's old file chooser hooks, handing the picked file (or null) on to files. */
	public static android.webkit.ValueCallback<Uri> singleFile(final android.webkit.ValueCallback<Uri[]> files) {
		return new android.webkit.ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				files.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		};
	}

	/** The first phone number in text (a mobile, a landline with its area code or a 400/800 line), or "". */
	public static String getTelnum(String text) {
		Matcher m = Pattern.compile("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|[48]00-?\\d{3}-?\\d{4}").matcher(text);
		return m.find() ? m.group() : "";
	}

	/** Sets the height of a list inside a scrolling parent to the sum of its rows and dividers. */
	public static void setListViewHeightBasedOnChildren(android.widget.ListView listView) {
		android.widget.ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View item = adapter.getView(i, null, listView);
			item.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
					android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Fetches the modules of the grid and of the list below it and the adverts of page pageType, writes each
	 * whole reply to its cache (warmHome_firstPageModule, warmHome_belowModule, warmHome_firstPageAdvert, key
	 * data_<pageType>_<communityId>_<loginName>), then answers back(true) on the UI thread, or back(false)
	 * when any of them failed.
	 */
	public static void requestBelowModuleList(Context context, final AutoLoginReturnListener listener, String pageType) {
		final Context appContext = context.getApplicationContext();
		final String key = "data_" + pageType + "_" + WarmhomeContants.userInfo.getCommunityId() + "_"
				+ WarmhomeContants.userInfo.getLoginName();
		final String[][] requests = { { "warmHome_firstPageModule", WarmhomeContants.url_moduleList, "01" },
				{ "warmHome_belowModule", WarmhomeContants.url_moduleList, "02" },
				{ "warmHome_firstPageAdvert", WarmhomeContants.url_advertList, null } };
		final int[] answered = { 0, 0 }; // replies, failures
		for (final String[] request : requests) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("pageType", pageType);
			if (request[2] != null) {
				params.put("moduleLocation", request[2]);
			}
			HttpRequestUtils.postRequest(request[1], params, new com.meltenex.warmhome.parser.impl.WYModuleListParser(), new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Map<?, ?> map = (Map<?, ?>) msg.obj;
					if (map == null) {
						answered[1]++;
					} else {
						appContext.getSharedPreferences(request[0], Context.MODE_PRIVATE).edit()
								.putString(key, (String) map.get("data")).commit();
					}
					if (++answered[0] == requests.length) {
						listener.back(answered[1] == 0);
					}
				}
			}, appContext);
		}
	}

	/** Counts one tap in the hit statistics: type (1001 advert, 1002 module, 1003 notices/activities/news, ...) and the id or null. */
	public static void appModuleHitTotal(Context context, String type, String moduleId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("moduleId", moduleId);
		HttpRequestUtils.postRequest(WarmhomeContants.url_appModuleHitTotal, params, new com.meltenex.warmhome.parser.impl.CommonParser(),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						if (msg.obj == null) {
							LogUtil.w("appModuleHitTotal", "not counted: " + type);
						}
					}
				}, context.getApplicationContext());
	}

	/** isEmpty for a value of any type: null, or an empty text. */
	public static boolean isEmpty(Object o) {
		return o == null || isEmpty(o.toString());
	}

	/** The screen's size in px: [0] the height, [1] the width. */
	public static int[] getWidthAndHeigh(Context context) {
		android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.heightPixels, dm.widthPixels };
	}

	/** photo scaled to newHeight dp high, keeping its proportions. */
	public static android.graphics.Bitmap scaleDownBitmap(android.graphics.Bitmap photo, int newHeight, Context context) {
		int h = dip2px(context, newHeight);
		int w = Math.max(1, photo.getWidth() * h / Math.max(1, photo.getHeight()));
		return android.graphics.Bitmap.createScaledBitmap(photo, w, h, true);
	}

	/** The bitmap as PNG bytes; recycled afterwards when needRecycle. */
	public static byte[] bmpToByteArray(android.graphics.Bitmap bmp, boolean needRecycle) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/** The file path (MediaStore's _data column) of the first row of uri that selection picks, or null. */
	public static String getDataColumn(Context context, android.net.Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { "_data" };
		android.database.Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
			}
		} catch (Exception e) {
			LogUtil.w("getDataColumn", String.valueOf(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** Makes the dialog as wide as the screen, at its bottom. */
	public static void setDialogWidthAndHeight(Dialog dialog, Context context) {
		android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = getWidthAndHeigh(context)[1];
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = android.view.Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
	}

	/** The system status bar's height in px (0 when the system names none). */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * When the view's window draws under a translucent status bar: makes the view taller by
	 * statusBarHeight and moves its content down by as much, to clear the bar. Else nothing.
	 */
	public static void setRelativeLayoutHeight(android.view.View view, int statusBarHeight) {
		if (!(view.getContext() instanceof Activity) || (((Activity) view.getContext()).getWindow().getAttributes().flags
				& android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
			return;
		}
		android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp.height > 0) {
			lp.height += statusBarHeight;
			view.setLayoutParams(lp);
		}
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(),
				view.getPaddingBottom());
	}

	/** Sets the list's height to that of all its rows, so that it shows them all (inside a scrolling parent). */
	public static void setViewGroupHeight(android.widget.ListView listView, Activity activity) {
		android.widget.ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = android.view.View.MeasureSpec.makeMeasureSpec(getScreenWidth(activity), android.view.View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, listView);
			row.measure(width, android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams lp = listView.getLayoutParams();
		lp.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(lp);
	}

	/** ms to "yyyy-MM-dd". */
	public static String long2birthday(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/** ms to the time of day "HH:mm:ss". */
	public static String long2time(long time) {
		return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	/** A time of day "HH:mm:ss" to ms (comparable with another such time); 0 when it can't be read. */
	public static long time2long(String time) {
		try {
			return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * Asks the server for the counts of the user centre's "new" marks: on an answer sets
	 * WarmhomeContants.signs and calls back(true) on the UI thread; back(false) on a failure.
	 */
	public static void loadSignsFromServer(Context context, final AutoLoginReturnListener listener) {
		HttpRequestUtils.postRequest(WarmhomeContants.loadSigns, null, new com.meltenex.warmhome.parser.impl.CommonParser(),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) msg.obj;
						if (map == null) {
							listener.back(false);
							return;
						}
						com.meltenex.warmhome.model.SignsModel signs = new com.meltenex.warmhome.model.SignsModel();
						signs.chooseArea = count(map, "chooseArea");
						signs.completemyinfo = count(map, "completemyinfo");
						signs.invite = count(map, "invite");
						signs.myAccounts = count(map, "myAccounts");
						signs.myCoupon = count(map, "myCoupon");
						signs.myFav = count(map, "myFav");
						signs.myOrder = count(map, "myOrder");
						signs.systemSet = count(map, "systemSet");
						WarmhomeContants.signs = signs;
						listener.back(true);
					}
				}, context);
	}

	private static int count(Map<String, Object> map, String name) {
		Object value = map.get(name);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
