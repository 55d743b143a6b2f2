/*
 * A one-to-one chat screen that sends and receives text messages and files for the peer whose
 * freepp_id arrives in the launching Intent. TextChatActor and FileChatActor are built around
 * mHandler, and their listeners are registered with MyApplication in onResume and removed in
 * onDestroy. They report results as Messages, which mHandler turns into MsgEntity rows in msglist,
 * shown through MsgAdapter. Sending a file takes two steps: the attach button sets m_isFileSend
 * and opens a picker, onActivityResult stores the chosen path, and the next press of send uploads
 * that file instead of sending text.
 */
package tw.com.peltarel.ecs.emma148;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarovex.freeppsdk.util.Print;

import java.util.concurrent.CopyOnWriteArrayList;

public class SingleChatActivity extends ListActivity {

	protected static final String TAG = SingleChatActivity.class.getSimpleName();
	
	/**
	 * Shows the path picked in onActivityResult; the text that is actually sent is read from
	 * m_textAdd.
	 */
	EditText m_textContent;
	Button m_sendButton;
	String m_sendMsg;
	String m_recvMsg;
	String m_sendFilePath;
	String m_addContext;
	ArrayAdapter<String> mAdapter;
	MsgAdapter m_msgAdapter;
	TextChatActor mTextChatActor;
	FileChatActor mFileChatActor;
	/**
	 * Copy-on-write list shared by the handler and MsgAdapter; each case appends one entity and
	 * passes the same list to setDate.
	 */
	CopyOnWriteArrayList<MsgEntity> msglist;
	
	
	ProgressBar m_uploadBar;
	ProgressBar m_downloadBar;

	
	
	
	Button m_fileButton;
	/**
	 * Chooses what the next press of send does; it is cleared after a file send or when the picker
	 * is cancelled.
	 */
	protected boolean m_isFileSend;
	public LinearLayout mLLAcountInfo;
	public TextView mTvAccount;
	public TextView mTvFreeppid;
	EditText m_textAdd;
	private String m_account;
    /**
     * Local folder where received files are expected; FILE_RECV_MSG builds the displayed path from
     * it.
     */
    public final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/freeppsdk"; 
	
	/**
	 * Peer id taken from the Intent and used as the target of every send; it stays null if the
	 * extra is absent.
	 */
	private String m_freeppId;
	
	/**
	 * Created on the UI thread, so messages posted by the actors are handled there. Every case
	 * falls through to notifyDataSetChanged, so the list redraws after each message.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) 
		{

			switch (msg.what) 
			{
			case TextChatActor.TEXT_SEND_MSG: // text message sent
				MsgEntity msgSend = new MsgEntity();
				String sendMsg = (String) msg.obj;
				Bundle bundle = msg.getData();
				String msgId = bundle.getString("msgId");
				// Falls back to -1 when the bundle carries no resultCode.
				int status = bundle.getInt("resultCode",-1);
				msgSend.setMsgId(msgId);
				msgSend.setMsgName(sendMsg);
				msgSend.setStatus(status);
				msglist.add(msgSend);
				m_msgAdapter.setDate(msglist);

				break;

			case TextChatActor.TEXT_RECV_MSG: // text message received
				String recvMsg = (String) msg.obj;
				MsgEntity msgEntity = new MsgEntity();
				msgEntity.setMsgName(recvMsg);
				msglist.add(msgEntity);
				m_msgAdapter.setDate(msglist);
				break;
			case TextChatActor.TEXT_RECV_HOLD_MSG: // text message delivered
				// Here obj carries only an id, so the new row gets holdmsgId and no message text.
				String holdmsgId = (String) msg.obj;
				MsgEntity servedMsg = new MsgEntity();
				servedMsg.holdmsgId = holdmsgId;
				msglist.add(servedMsg);
				m_msgAdapter.setDate(msglist);
				
				
				break;
				
			// This code is posted by the handler itself from FILE_UPLOAD_MSG when an upload
			// reaches 100, carrying the same path and bundle.
			case 9: // file sent
				String sendFilePath = (String) msg.obj;
				Bundle sendBundle = msg.getData();
				MsgEntity msgf = new MsgEntity();
				msgf.setMsgName(sendFilePath + "\n" + sendBundle.getString("addContent"));
				msglist.add(msgf);
				m_msgAdapter.setDate(msglist);
				
				break;
				
			case FileChatActor.FILE_RECV_MSG://接受服务器传来的文件
				String fileName = (String) msg.obj;//服务器里相对路径名
				Bundle fileBundle = msg.getData();
				String text = fileBundle.getString("addContent");
				fileBundle.getString("holdmsgId");
				MsgEntity msgr = new MsgEntity();
				// Keeps only the last path segment: for "/up/a/pic.jpg", lastIndexOf gives 5, so
				// pos is 6 and the result is SDCARD_PATH + "/pic.jpg". A name with no slash gives
				// pos 0 and is kept whole.
				int pos =  fileName.lastIndexOf("/") + 1;
				int end =  fileName.length();
				String strFilename = SDCARD_PATH + "/" + fileName.substring(pos, end);
				Log.e(TAG, "strFilename : " + strFilename);
				msgr.setMsgName(strFilename + "\n" + text);
				Log.e(TAG, "fileName :" + strFilename +  " text" + text);
				msglist.add(msgr);
				m_msgAdapter.setDate(msglist);

				break;
				
				
			case FileChatActor.FILE_UPLOAD_MSG: // upload progress
				int upProgress = msg.arg1;
				m_uploadBar.setProgress(upProgress);
				// The sent-file row is added only at exactly 100; the bar is then reset to 0 so
				// the next upload starts empty.
				if(upProgress == 100)
				{
					Message file_send = new Message();
					file_send.what = 9;
					file_send.obj = msg.obj;
					file_send.setData(msg.getData());
					mHandler.sendMessage(file_send);
					m_uploadBar.setProgress(0);
					Print.e(TAG, "<******************************>FILE_UPLOAD_MSG = " + upProgress);
				}
				break;
			case FileChatActor.FILE_DOWNLOAD_MSG: // download progress
				int downProgress = msg.arg1;
				m_downloadBar.setProgress(downProgress);
				// Only the bar is reset here; received-file rows are added by FILE_RECV_MSG.
				if(downProgress == 100)
				{
					m_downloadBar.setProgress(0);
					Print.e(TAG, "<*******************************>FILE_DOWNLOAD_MSG = " + downProgress);
				}
				break;
				
				
				
			default:
				break;
			}
			m_msgAdapter.notifyDataSetChanged();
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.single_chat_layout);

		m_textContent = (EditText) findViewById(R.id.userText);
		m_textAdd = (EditText) findViewById(R.id.edit_add_text);
		msglist = new CopyOnWriteArrayList<MsgEntity>();
		m_uploadBar = (ProgressBar) findViewById(R.id.uploadBar);
		m_downloadBar = (ProgressBar) findViewById(R.id.downloadBar);
		m_sendButton = (Button) findViewById(R.id.btn_send);
		m_fileButton = (Button) findViewById(R.id.btn_send_file);
		
		
		mLLAcountInfo = (LinearLayout) findViewById(R.id.ll_account_info);

		mLLAcountInfo.setVisibility(View.VISIBLE);

		// The actors must exist before onResume registers their listeners.
		mTextChatActor = new TextChatActor(mHandler);
		mFileChatActor = new FileChatActor(mHandler);
		
		mTvAccount = (TextView) findViewById(R.id.tv_account);
		mTvFreeppid = (TextView) findViewById(R.id.tv_freeppid);

		mTvAccount.setText(SharedPreferencesUtils.getAccount(this));
		mTvFreeppid.setText(SharedPreferencesUtils.getFreeppId(this));

		Intent intent = getIntent();
		if (intent != null) {
			m_freeppId = intent.getStringExtra("freepp_id");
			m_account = intent.getStringExtra("account");
		}
		m_msgAdapter = new MsgAdapter(this, msglist);
		setListAdapter(m_msgAdapter);

		setOnListeners();
	}

	@Override
	protected void onResume()
	{
		((MyApplication) getApplication()).registerEventListener(mTextChatActor.mTextChatEventListener);
		((MyApplication) getApplication()).registerEventListener(mFileChatActor.mFileChatEventListener);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		((MyApplication) getApplication()).unRegisterEventListener(mTextChatActor.mTextChatEventListener);
		((MyApplication) getApplication()).unRegisterEventListener(mFileChatActor.mFileChatEventListener);
		super.onDestroy();
	}

	private void setOnListeners() {

		m_sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches read m_textAdd; for a file it is sent as the accompanying text,
				// which appears as addContent in the file row.
				if(m_isFileSend)
				{
					m_sendMsg = m_textAdd.getText().toString();
					mFileChatActor.sendFileMessage(m_freeppId,m_sendFilePath, m_sendMsg);
					// Reset so that the following send goes out as text unless a new file is
					// picked.
					m_isFileSend = false;
				}
				else
				{
					m_sendMsg = m_textAdd.getText().toString();
					mTextChatActor.sendTextMessage(m_freeppId,m_sendMsg);
				}
				
				m_textAdd.setText(null);
				m_textContent.setText(null);

			}
		});

		m_fileButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				m_isFileSend = true;
				Intent intent = null;

				// Before KitKat, any openable file type is offered through GET_CONTENT; from
				// KitKat on, the picker is limited to images in external MediaStore.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					intent.addCategory(Intent.CATEGORY_OPENABLE);
				} else {
					intent = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}
				// Request code 0 is the one onActivityResult matches.
				startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 0);
			}
		});

	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// FileUtils turns the returned content Uri into a file path, which is shown so the
				// user can see what will be uploaded.
				m_sendFilePath = FileUtils.getPath(this, uri);
				m_textContent.setText(m_sendFilePath);
			} else {
				// A cancelled picker undoes the flag, so the next send goes out as text.
				m_isFileSend = false;
				m_textContent.setText(null);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
