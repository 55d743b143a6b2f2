/*
 * A shared base for app screens. It provides dialogs that collect participants, a conference ID or
 * a via string, and background calls that bind an app account or look up IDs through FreeppSDK. It
 * also has progress and toast helpers and navigation to the main or login screen. Results go back
 * to the caller's Handler as messages whose what is one of the protected result codes, with the
 * map or string in obj where there is one. Each instance registers a system event listener with
 * MyApplication on create and removes it on destroy.
 */
package tw.com.peltarel.ecs.emma148;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.util.Print;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Map;

import tw.com.peltarel.ecs.GCM.GCMManager;

public class BaseActivity extends Activity {

	private static final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Read only by mHandler, which shows the toast after the listener has reopened login.
	 */
	private final int MSG_KICKOUT = 1;
	protected ProgressDialog progressDialog;
	
	/**
	 * Call state values for currentCallStatus; no method here reads or changes that field.
	 */
	protected final int IDLE = 0;
	protected final int TALKING = 1;

	protected int currentCallStatus = IDLE;

	/**
	 * Result codes sent as Message.what to the Handler a caller passes in; callers switch on these
	 * same values.
	 */
	protected final int BIND_APP_ACCOUNT_FAILED = 0;
	protected final int BIND_APP_ACCOUNT_SUCCESS = 1;
	protected final int QUERY_APP_ACCOUNT_FAILED = 2;
	protected final int QUERY_APP_ACCOUNT_SUCCESS = 3;
	protected final int INPUT_VIA_SUCCESS = 4;
	protected final int BIND_APP_ACCOUNT_LEN_ERROR = 5;
	
	/**
	 * The last text confirmed in the via dialog; it is kept after the dialog closes.
	 */
	String via = "";

	/**
	 * Checkbox changes write straight into defaultSelectedStatus, so the caller's array holds the
	 * last choices even after cancel. Confirming with at least one ticked name starts
	 * queryFreeppIds with the given handler.
	 */
	protected void showCheckboxDialog(final String[] multiChoiceItems,
			final boolean[] defaultSelectedStatus, final Handler handler) {
		new AlertDialog.Builder(BaseActivity.this)
				.setTitle("选择参会人")
				.setMultiChoiceItems(multiChoiceItems, defaultSelectedStatus,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								defaultSelectedStatus[which] = isChecked;
							}

						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// Names are joined with trailing spaces and then split back.
								// Ticking "a" and "c" of {"a","b","c"} gives "a c ", and split
								// yields ["a","c"] because it drops trailing empty strings. A name
								// that contains a space would become several accounts.
								StringBuffer selectedAccounts = new StringBuffer();
								for (int i = 0; i < defaultSelectedStatus.length; i++) {
									if (defaultSelectedStatus[i]) {
										selectedAccounts
												.append(multiChoiceItems[i]
														+ " ");
									}
								}

								if (selectedAccounts.length() > 0) {
									Toast.makeText(BaseActivity.this,
											"参会人是：" + selectedAccounts,
											Toast.LENGTH_SHORT).show();
									String[] accounts = selectedAccounts
											.toString().split(" ");
									queryFreeppIds(accounts, handler);
								} else {
									Toast.makeText(BaseActivity.this,
											"联系人为空，请重新选择！" + selectedAccounts,
											Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Like showCheckboxDialog, but with a conference ID field above the list, prefilled with a
	 * sample value. Confirming needs both a non-empty trimmed ID and at least one ticked name.
	 */
	protected void showConferenceCheckboxDialog(final String[] multiChoiceItems,
			final boolean[] defaultSelectedStatus, final Handler handler) {

		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final TextView tv = new TextView(this);
		ll.addView(tv, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final EditText edit = new EditText(this);
		ll.addView(edit, layoutParams);

		tv.setText("会议id: ");
		edit.setText("77700009");

		new AlertDialog.Builder(BaseActivity.this)
				.setTitle("选择参会人")
				.setView(ll)
				.setMultiChoiceItems(multiChoiceItems, defaultSelectedStatus,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								defaultSelectedStatus[which] = isChecked;
							}

						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								String conferenceid = edit.getText()
										.toString().trim();
								if (TextUtils.isEmpty(conferenceid)) {

									Toast.makeText(BaseActivity.this, "会议id不能为空",
											Toast.LENGTH_SHORT).show();
									// Clearing the dialog's private mShowing field makes the
									// button's automatic dismiss skip the dialog, so it stays open
									// for correction. If the field is missing, the error is only
									// printed and the dialog closes as usual.
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);;
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}// 设为false，这样就不让对话框消失
								} else {
									StringBuffer selectedAccounts = new StringBuffer();
									for (int i = 0; i < defaultSelectedStatus.length; i++) {
										if (defaultSelectedStatus[i]) {
											selectedAccounts
													.append(multiChoiceItems[i]
															+ " ");
										}
									}

									if (TextUtils
											.isEmpty(selectedAccounts)) {

										Toast.makeText(BaseActivity.this,
												"与会者不能为空", Toast.LENGTH_SHORT)
												.show();
										try {
											Field field = dialog
													.getClass()
													.getSuperclass()
													.getDeclaredField(
															"mShowing");
											field.setAccessible(true);
											field.set(dialog, false);
										} catch (Exception e) {
											e.printStackTrace();
										}// 设为false，这样就不让对话框消失
									} else {
										Toast.makeText(BaseActivity.this,
												"参会人是：" + selectedAccounts,
												Toast.LENGTH_SHORT).show();
										String[] accounts = selectedAccounts
												.toString().split(" ");
										queryFreeppIdsWithConferenceId(conferenceid, accounts,
												handler);
										// Restores mShowing so that this dismissal closes the
										// dialog. Without it, a dialog held open by an earlier
										// invalid confirm would stay on screen.
										try {
											Field field = dialog.getClass()
													.getSuperclass()
													.getDeclaredField("mShowing");
											field.setAccessible(true);
											field.set(dialog, true);
										} catch (Exception e) {
											e.printStackTrace();
										}// 设为true，这样就让对话框消失
									}
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel also resets mShowing, because an earlier invalid confirm may have
						// left it false and the dialog would then not close.
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}// 设为true，这样就让对话框消失
					}
				}).show();
	}

	/**
	 * Prompts for a via string using R.layout.via. An empty entry keeps the dialog open; a
	 * non-empty one is stored in via and sent as INPUT_VIA_SUCCESS with the string in obj.
	 */
	protected void showViaDialog(final Handler handler) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.via,
				null);
		dialog.setView(layout);
		dialog.setTitle("input via");
		final EditText viaEt = (EditText) layout.findViewById(R.id.via);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				via = viaEt.getText().toString();
				if (TextUtils.isEmpty(via)) {
					Toast.makeText(BaseActivity.this, "via 不能为空", 1000).show();
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}// 设为false，这样就不让对话框消失
				} else {
					Message msg = new Message();
					msg.obj = via;
					msg.what = INPUT_VIA_SUCCESS;
					handler.sendMessage(msg);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}// 设为true，这样就让对话框消失
				}
			}
		});
		
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}// 设为true，这样就让对话框消失
				
			}
		});

		dialog.show();
	}

	/**
	 * Binds the account on a new thread and reports one of BIND_APP_ACCOUNT_LEN_ERROR,
	 * BIND_APP_ACCOUNT_SUCCESS or BIND_APP_ACCOUNT_FAILED through handler.
	 */
	protected void bindAppAccount(final String account,
			final String callerNumber, final String callerName,
			final Handler handler) {

		Thread bindAppAccountThread = new Thread(new Runnable() {
			@Override
			public void run() {

				String freeppId = null;
				String cid = "";
				// A null or empty account skips the SDK calls. freeppId then stays null, so the
				// failure branch below runs.
				if (!TextUtils.isEmpty(account)) {
					
					StringBuffer sb = new StringBuffer();
					sb.append(account);
					try {
						// The limit counts UTF-8 bytes, not characters. Eleven Chinese characters
						// at three bytes each give 33 and are rejected, while 32 ASCII letters
						// pass. If the encoding lookup throws, the check is skipped and binding
						// goes on.
						int length = account.getBytes("UTF-8").length;
						if(length>32) {
							handler.sendEmptyMessage(BIND_APP_ACCOUNT_LEN_ERROR);
							return;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					Print.e(TAG, "<*************pos2***************************>freepp bindAppAccount account = "+account);
					// The GCM registration ID is handed to the SDK before bindAppAccount; it may
					// still be empty if registration has not finished.
					String GcmRegID = GCMManager.getInstance().getRegisterId(BaseActivity.this);
					FreeppSDK.getInstance().setGcmRegID(GcmRegID);
                                        Print.e(TAG, "<*************GCM Set RegID pos**************>freepp gcm regid = "+GcmRegID);
					freeppId = FreeppSDK.getInstance().bindAppAccount(account, true, callerNumber, callerName);
					cid = FreeppSDK.getInstance().GetLocalCid();
					Log.e(TAG , "callerNumber>>>>>>>" + callerNumber + " ,callerName>>>"+ callerName);
					FreeppSDK.getInstance().setProfile(freeppId , null , "TestUser");
				}
				Log.e(TAG, "LastErrorCode" + FreeppSDK.getInstance().getLastErrorCode());
				// Success depends only on a non-null freeppId; cid and the profile call play no
				// part. On success, the ID, local cid, account and caller details are saved to
				// preferences before the handler is told.
				if (freeppId != null) {
					Log.d(TAG, "freeppId :" + freeppId + "  account :" + account);
					Log.d(TAG, "Cid :" + cid);
					SharedPreferencesUtils.setFreeppId(BaseActivity.this,freeppId);
					SharedPreferencesUtils.setLocalCid(BaseActivity.this, cid);
					SharedPreferencesUtils.setAccount(BaseActivity.this, account);
					SharedPreferencesUtils.setCallerNumber(BaseActivity.this,callerNumber);
					SharedPreferencesUtils.setCallerName(BaseActivity.this, callerName);
					handler.sendEmptyMessage(BIND_APP_ACCOUNT_SUCCESS);
				} else {
					handler.sendEmptyMessage(BIND_APP_ACCOUNT_FAILED);
				}
			}
		});
		bindAppAccountThread.start();
	}

	/**
	 * Runs the lookup on a new thread. A null or empty map counts as failure, and a non-empty map
	 * is sent in obj with QUERY_APP_ACCOUNT_SUCCESS.
	 */
	protected void queryFreeppIds(final String[] accounts, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = FreeppSDK.getInstance().queryFreePPIDByAppAccount(accounts);
				if (map != null && map.size() > 0) {
					Message msg = handler.obtainMessage();
					msg.what = QUERY_APP_ACCOUNT_SUCCESS;
					msg.obj = map;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(QUERY_APP_ACCOUNT_FAILED);

				}
			}
		}).start();
	}

	/**
	 * The same lookup as queryFreeppIds, but on the calling thread, which blocks until the SDK
	 * returns. An empty result comes back as null, never as an empty map.
	 */
	protected Map<String, String> queryFreeppIdsBySync(final String[] accounts) {

		Map<String, String> map = FreeppSDK.getInstance().queryFreePPIDByAppAccount(accounts);
		if (map != null && map.size() > 0)
			return map;

		return null;
	}

	/**
	 * Matches queryFreeppIds, but adds the conference ID to the message's data Bundle under
	 * "conferenceid"; the failure message carries no ID.
	 */
	protected void queryFreeppIdsWithConferenceId(final String conferenceid, final String[] accounts, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = FreeppSDK.getInstance()
						.queryFreePPIDByAppAccount(accounts);
				if (map != null && map.size() > 0) {
					Message msg = handler.obtainMessage();
					msg.what = QUERY_APP_ACCOUNT_SUCCESS;
					msg.obj = map;
					Bundle data = new Bundle(); 
					data.putString("conferenceid", conferenceid); 
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(QUERY_APP_ACCOUNT_FAILED);
				}
			}
		}).start();
	}

	protected void showToastMessage(String text) {
		Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each call creates a new dialog and overwrites progressDialog, so hideProgressDialog
	 * dismisses only the most recent one. Because it is not cancelable, only hideProgressDialog
	 * closes it.
	 */
	public void showProgressDialog(String message) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		if (message != null) {
			progressDialog.setMessage(message);
		} else {
			progressDialog.setMessage("正在处理，请稍后...");
		}
		progressDialog.show();
	}
	
	/**
	 * Clearing the field makes a second call do nothing.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}
	
	protected void enterApp() {
		startActivity(new Intent(BaseActivity.this, MainActivity.class));
		finish();
	}

	protected void goToLogin() {
		startActivity(new Intent(BaseActivity.this, LoginActivity.class));
		finish();
	}

	/*
	 * 判断是否有网络连接
	 */
	protected boolean isNetworkConnected() {
		// With no active network the info is null and the method returns false; otherwise it
		// returns that network's isAvailable.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
	}

	/**
	 * Registration here pairs with removal in onDestroy; the application object must be a
	 * MyApplication, or the cast fails.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) this.getApplication()).registerEventListener(simpleEventListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication) getApplication()).unRegisterEventListener(simpleEventListener);
	}

	/*
	 * 系统事件监听
	 */
	private SimpleEventListener simpleEventListener = new SimpleEventListener() {
		
		@Override
		public void onSystemEvent(int eventType) {
			// Event type 1 finishes this screen and opens login in a new task, which a start
			// through the application context requires. It then posts the toast message and clears
			// saved preferences; other types are ignored.
			switch (eventType) {
			case 1:
				finish();
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);

				Message msg = new Message();
				msg.what = MSG_KICKOUT;
				mHandler.sendMessage(msg);
				SharedPreferencesUtils.clear(getApplicationContext());
				break;
			default:
				break;

			}
		}

	};

	/**
	 * Built with the no-argument constructor, so it is bound to the thread that creates the
	 * activity, normally the main thread, where the kickout toast can be shown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg)

		{
			switch (msg.what) {
			case MSG_KICKOUT:
				Toast.makeText(getApplicationContext(), "KICKOUT",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

}
