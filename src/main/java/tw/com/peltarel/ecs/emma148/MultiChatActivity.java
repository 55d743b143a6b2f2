/*
 * Group-chat screen built on the single-chat screen it extends: it hides the parent's account
 * panel, shows a group panel, and takes the group id, accounts and inviter from the launching
 * intent. The group id in m_groupId is the target of every group call here. These are the info
 * lookup toasted on open, the join flow (Join button, then JoinActivity with request code 1, then
 * onActivityResult, then joinGroupChat), the leave button, and the send and file buttons, whose
 * parent listeners are replaced. A later intent delivered to onNewIntent only shows an invitation
 * toast and leaves m_groupId unchanged.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.Group;

public class MultiChatActivity extends SingleChatActivity {
	protected static final String TAG = MultiChatActivity.class.getSimpleName();
	/**
	 * Set to this activity at the end of onCreate, so it refers to the most recently created group
	 * screen.
	 */
	public static MultiChatActivity instance;
	// Views
	private LinearLayout mLLGroups;
	private TextView mTvGroup;
	private Button mBtnJoin;
	private Button mBtnLeft;
	private Handler mHandler = new Handler();
	// Data
	private String m_groupId;
	private String[] m_accounts;
	private String m_invitor;
	
	/**
	 * Posts the lookup to mHandler, so it runs after initData returns instead of inside it. A null
	 * result for m_groupId shows nothing; otherwise the toast is the fields joined by colons, as
	 * id:name:createTime:owner:members.
	 */
	private void checkGroupInfo() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Group group = FreeppSDK.getInstance().getGroupChatInfo(m_groupId);
                if (group != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(group.getGroupId()).append(":").append(group.getGroupName())
                            .append(":").append(group.getCreateTime()).append(":")
                            .append(group.getOwner()).append(":")
                            .append(group.getMemberList().toString());
                    Toast.makeText(MultiChatActivity.this, sb.toString(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs before the switch so the parent class sees every result, including request code 0
		// from the file chooser; only request code 1, the Join screen, is handled here.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				// JoinActivity returns the accounts as one comma-separated string under "joins";
				// "a,b" is split into {"a", "b"} and those accounts are joined to the current
				// group.
				String joinAcc = b.getString("joins");
				Toast.makeText(this, joinAcc, Toast.LENGTH_SHORT).show();
				FreeppSDK.getInstance().joinGroupChat(m_groupId,
						joinAcc.split(","));
			}
			break;
		default:
			break;
		}
	}
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This class never calls setContentView, so it relies on super.onCreate having set the
        // layout; mLLAcountInfo and the send and file buttons come from the parent.
        mLLAcountInfo.setVisibility(View.GONE);
        mLLGroups = (LinearLayout) findViewById(R.id.ll_group_info);
        mLLGroups.setVisibility(View.VISIBLE);

        mTvGroup = (TextView) findViewById(R.id.tv_groupid);
        mBtnJoin = (Button) findViewById(R.id.btn_join);
        mBtnLeft = (Button) findViewById(R.id.btn_left);
        
        Intent intent = getIntent();
        // mTvGroup must be looked up before this call because initData writes the group id into
        // it.
        initData(intent);
        // Called after super.onCreate so the listeners set here on m_sendButton and m_fileButton
        // replace whatever the parent attached, sending to the group instead.
        setOnListener();
        
        instance = this;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Only the invitation toast is produced; the screen keeps showing and acting on the group
    	// it was created for.
    	if (intent != null){
    		String groupId = intent.getStringExtra("msg_group_id");
    		String[] accounts = intent.getStringArrayExtra("accounts");
    		String invitor = intent.getStringExtra("invitor");
    		showInvitorTips(groupId, invitor, accounts);
    	}
    }
    
    /**
     * Shows nothing when invitor is null or empty. Example: invitor "x", accounts {"a", "b"},
     * group "g" gives "x 邀请：{a b} 加入群: g"; a null or empty accounts array gives "{}".
     */
    private void showInvitorTips(String groupId, String invitor, String[] accounts){
    	if (!TextUtils.isEmpty(invitor)){
    		StringBuilder sb = new StringBuilder();
            sb.append(invitor);
            sb.append(" 邀请：{");
            if (accounts != null && accounts.length > 0) {
	            sb.append(accounts[0]);
	            for (int i = 1; i < accounts.length; ++i) {
	            	sb.append(' ');
	                sb.append(accounts[i]);
	            }
            }    	
            sb.append("} 加入群: " + groupId);
            Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * A null intent leaves all three fields null and skips the group lookup.
     */
    private void initData(Intent intent) {
        if (intent != null) {
        	m_groupId = intent.getStringExtra("msg_group_id");
        	m_accounts = intent.getStringArrayExtra("accounts");
        	m_invitor = intent.getStringExtra("invitor");
            mTvGroup.setText(m_groupId);
            checkGroupInfo();
        }
    }

    private void setOnListener() {
        mBtnJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            	Intent joinIntent = new Intent(MultiChatActivity.this,
						JoinActivity.class);
				startActivityForResult(joinIntent, 1);
            }

        });

        mBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String currentFreeppId = SharedPreferencesUtils.getFreeppId(MultiChatActivity.this);
                Toast.makeText(MultiChatActivity.this, currentFreeppId, Toast.LENGTH_SHORT).show();
                // A result of 0 means the group was left and the screen closes; any other value is
                // shown as a number and the screen stays open.
                int leaveResult = FreeppSDK.getInstance().leaveGroupChat(m_groupId);
                switch (leaveResult) {
                case 0:
                    Toast.makeText(MultiChatActivity.this, "退群成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    Toast.makeText(MultiChatActivity.this, String.valueOf(leaveResult), Toast.LENGTH_LONG).show();
                    break;
                }
            }

        });
        
        m_sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The file button sets m_isFileSend, so the next send uses m_sendFilePath together
				// with the typed text; the flag is cleared after one file send, and -11 from the
				// SDK is reported as a parameter error.
				if (m_isFileSend) {
					m_sendMsg = m_textAdd.getText().toString();
					int sendRes = mFileChatActor.sendGroupFileMessage(m_groupId, m_sendFilePath, m_sendMsg);
					m_isFileSend = false;
					if (sendRes == -11) {
						Toast.makeText(MultiChatActivity.this, "参数错误，请重新输入！",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					m_sendMsg = m_textAdd.getText().toString();
					mTextChatActor.sendGroupTextMessage(m_groupId, m_sendMsg);
				}
				// Both input fields are cleared after either kind of send, whatever the result.
				m_textAdd.setText(null);
				m_textContent.setText(null);
			}
		});
        
        m_fileButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_isFileSend = true;
				Intent intent;
				// Below KitKat any openable file type can be chosen; from KitKat on, the picker
				// offers only images from external media storage. The pick comes back with request
				// code 0, which this class's own switch does not handle.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					intent.addCategory(Intent.CATEGORY_OPENABLE);
				} else {
					// 激活系统图库，选择一张图片
					intent = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}
				startActivityForResult(Intent.createChooser(intent,
						"请选择一个要上传的文件"), 0);
			}
		});
    }

}
