/*
 * Runs the screen for one video call driven by the SDK: it reads the call id from the launching
 * intent, answers the call when asked to, and wires buttons for mute, hold, speaker, camera and
 * hangup to SDK calls. Call-state and remote-video events arrive through a listener registered
 * with the application, and are turned into messages for the main-thread handler, which updates
 * the status text and buttons. The SDK's local and remote video surfaces are attached to the two
 * frame layouts on the first resume. Camera capture is released in onPause and restored in
 * onResume from curCamera.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.ParametersNames;
import com.quarovex.freeppsdk.util.Print;

public class VideoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VideoActivity.class.getSimpleName();
    private String account;
    /**
     * Read from the intent extra with a default of 1; only the value 0 makes onCreate answer the
     * call itself.
     */
    private int isComere = 0;
    private Button muteButton;
    private Button holdButton;
    private Button speakerButton;
    private TextView callStatusTextView;
    //呼喚id
    private String m_callId;
    private String m_callerName;
    private String m_filePath;
    private Button switchCameraButton;
    private Button recordButton;
    private Button closeCamera;
    
    //videoview show
    private View remoteVideoView;
    private FrameLayout remoteVideoFrameLayout;
    private FrameLayout localVideoFrameLayout;
    private View localVideoView;

    private int mVDSendMode = 1; // 1 auto send, 0 not send
    /**
     * Mirrors the closeCamera label: true while local video is being sent; onClick flips it
     * together with the switch-camera button's enabled state.
     */
    private boolean isOpenCamera = false; // control current status
    
    private boolean isRepeatOpenCamera = false;
    private int isBackplatform = 0;

    /**
     * Each toggle flag holds the value passed to the SDK on the next click and is flipped
     * afterwards; starting at 1, the first mute click sends 1, then stores 0.
     */
    private int mute = 1;
    private int recordMedia = 1;
    private int hold = 1;
    private int speaker = 1;
    /**
     * camera is the index the next switch will apply, and curCamera is the last one applied. With
     * the starting values 0 and 1, the first switch applies 0 and then sets camera to 1.
     */
    private int camera = 0;
    private int curCamera = 1;
    /**
     * Appended to recording file names so repeated recordings in one call get distinct paths;
     * reset when the call ends.
     */
    private int recordCount = 0;

    private final int WHAT_SWITCH_CAMERA = 1;
    private final int WHAT_SWITCH_ENABLE_PREVIEW = 2;
    private final int WHAT_STOP_VIDEO = 3;
    private final int WHAT_START_VIDEO = 4;
    private final int WHAT_TALKING = 5;

    private boolean isFirstResume = true;

    /**
     * Created on the activity's main thread, so handleMessage runs there and may touch views even
     * when the message was sent from an SDK or worker thread.
     */
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// Runs only after setCamera succeeded in asycSwitchCamera; flips camera so the next
    		// click selects the other camera, and re-enables the button disabled before the
    		// switch.
    		if(msg.what == WHAT_SWITCH_CAMERA) {
    			if(camera == 1) {
    				switchCameraButton.setText("后置");
    				camera = 0;
    			}else {
    				switchCameraButton.setText("前置");
    				camera = 1;
    			}
    			switchCameraButton.setEnabled(true);

    		}
    		else if(msg.what == WHAT_SWITCH_ENABLE_PREVIEW) {
    			// nothing to do
    		}
    		else if(msg.what == WHAT_STOP_VIDEO) {
    			String status = (String) msg.obj;
    			callStatusTextView.setText(status);
    		}
        	else if(msg.what == WHAT_START_VIDEO) {
    			String status = (String) msg.obj;
    			callStatusTextView.setText(status);
    		}
    		else if(msg.what == WHAT_TALKING) {
    			muteButton.setEnabled(true);
    			holdButton.setEnabled(true);
    			speakerButton.setEnabled(true);
    			String status = (String) msg.obj;
    			callStatusTextView.setText(status);
    		}
    		else {
    			// Call-state events for states 1, 3 and 4 never set what, so they keep
    			// obtainMessage's default of 0 and are handled here.
    			String status = (String) msg.obj;
    			callStatusTextView.setText(status);
    		}
    	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ((MyApplication) getApplication()).registerEventListener(simpleEventListener);

        Intent intent = getIntent();
        if (intent != null) {
            isComere = intent.getIntExtra("isComere", 1);
            m_callId = intent.getStringExtra("call_id");
            account = intent.getStringExtra("account");
        }
        // Every SDK call on this screen needs the call id, so without one the screen closes and
        // clears the global talking flag.
        if (TextUtils.isEmpty(m_callId)) {
            Print.w(TAG, "callId was null.");
            MyApplication.isTalking = false;
            finish();
            return;
        }

        String VDSend = FreeppSDK.getInstance().getParameter(ParametersNames.AUTO_SEND_VDEO_MODE);
        if (!TextUtils.isEmpty(VDSend)) {
            // Integer.parseInt throws NumberFormatException if the parameter is not numeric; an
            // empty or null value keeps the default of 1.
            mVDSendMode = Integer.parseInt(VDSend);
        }

        bindVideoView();

        callStatusTextView = (TextView) findViewById(R.id.tv_status);
        TextView accountTextView = (TextView) findViewById(R.id.tv_account);
        accountTextView.setText(account);
        
        switchCameraButton = (Button) findViewById(R.id.btn_switch_camera);
        recordButton = (Button) findViewById(R.id.btn_record);
        closeCamera = (Button) findViewById(R.id.btn_videocall);
        closeCamera.setOnClickListener(this);
        // Mode 0 means video is not sent automatically, so the start-video button is enabled and
        // camera switching stays off until sending starts.
        if (mVDSendMode == 0) {
        	closeCamera.setEnabled(true);
        	switchCameraButton.setEnabled(false);
        	isOpenCamera = false;
            FreeppSDK.getInstance().setCamera(curCamera);
        } else {
        	isOpenCamera = true;
        	closeCamera.setEnabled(false);
        	switchCameraButton.setEnabled(true);
        }
        Button hangupButton = (Button) findViewById(R.id.btn_hangup);
        muteButton = (Button) findViewById(R.id.btn_mute);
        muteButton.setEnabled(true);
        holdButton = (Button) findViewById(R.id.btn_hold);
        holdButton.setEnabled(true);
        speakerButton = (Button) findViewById(R.id.btn_speaker);
        // Turns the loudspeaker on at start, which is why speakerButton must already be assigned
        // before this call.
        setVedioSpeakerMode();
        speakerButton.setEnabled(true);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordMedia == 1) {
                    // With call id "abc" and recordCount 0 this builds ".../abc_0.mp3"; the
                    // counter then moves to 1 for the next start.
                    m_filePath =  "/storage/emulated/0/freeppsdk/" + m_callId + "_" + recordCount + ".mp3";
                    Log.e(TAG, "startMediaRecord = " + m_filePath);
                    recordCount++;
                    recordMedia = 0;
                }else {
                    recordMedia = 1;
                }
            }
        });

        final Button controllerCameraButton = (Button) findViewById(R.id.btn_close_or_open_camera);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The current flag goes to the SDK before it is flipped, so the label set here
            	// describes what the next click will do.
            	FreeppSDK.getInstance().muteCall(m_callId,mute);
                if (mute == 1) {
                    muteButton.setText("取消静音");
                    mute = 0;
                }
                else {
                    muteButton.setText("静音");
                    mute = 1;
                }
            }
        });

        holdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeppSDK.getInstance().holdCall(m_callId,hold);
                if (hold == 1 ) {
                    holdButton.setText("恢复通话");
                    hold = 0;
                } else {
                    holdButton.setText("保持");
                    hold = 1;
                }
            }
        });
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hangupCall runs off the main thread; the global talking flag is cleared before
                // the screen closes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FreeppSDK.getInstance().hangupCall(m_callId);
                        MyApplication.isTalking = false;
                        finish();
                    }

                }).start();
            }
        });
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeppSDK.getInstance().setAudioOutput(speaker);
                if (speaker == 1) {
                    speakerButton.setText("关闭扬声器");
                    speaker = 0;
                } else {
                    speakerButton.setText("扬声器");
                    speaker = 1;
                }
            }
        });

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	asycSwitchCamera();
            }
        });
        
        controllerCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Keys off this button's own label. Passing -1 turns capture off, and curCamera
            	// restores the last chosen camera.
            	if("关闭".equals(controllerCameraButton.getText().toString())) {
            		FreeppSDK.getInstance().setCamera(-1);
            		controllerCameraButton.setText("打开");
            	}else {
            		FreeppSDK.getInstance().setCamera(curCamera);
            		controllerCameraButton.setText("关闭");
            	}
            }
        });
        
        // 0 marks an incoming call that this screen must answer; if answering fails, the talking
        // flag is cleared and the screen closes.
        if (isComere == 0) {
            int iret = FreeppSDK.getInstance().answerCall(m_callId);
            Log.i(TAG, "answer call = " + iret);
            if (iret != 0) {
                Log.i(TAG, "answer call fail, to finish...");
                MyApplication.isTalking = false;
                finish();
            }
        }

        FreeppSDK.getInstance().setCamera(curCamera);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Passing -1 releases camera capture while the screen is hidden; onResume reapplies
        // curCamera.
        FreeppSDK.getInstance().setCamera(-1);
        
        isBackplatform = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // The SDK surfaces are attached only once, because the same views stay inside the layouts
        // across later pause/resume cycles.
        if (isFirstResume) {
        	isFirstResume = false;
        	remoteVideoView = FreeppSDK.getInstance().getVideoRemoteDisplay();
            localVideoView = FreeppSDK.getInstance().getVideoLocalDisplay();
            ViewParent vp;
        	if(remoteVideoView != null) {
        		
        		// A View can have only one parent, and addView throws IllegalStateException
        		// otherwise, so the surface is first detached from any FrameLayout that holds it.
        		vp = remoteVideoView.getParent();
        		 if (vp != null && vp instanceof FrameLayout) {
        			 ((FrameLayout)vp).removeView(remoteVideoView);
        		 }
        		
        		SurfaceView surfaceView = (SurfaceView)remoteVideoView;
        		surfaceView.setKeepScreenOn(true);
        		Log.e("ViESurfaceRenderer", "VideoActivity width =  " + remoteVideoFrameLayout.getWidth() +", height = " + remoteVideoFrameLayout.getHeight());
        		FrameLayout.LayoutParams parama = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        		surfaceView.setLayoutParams(parama);
        		remoteVideoFrameLayout.addView(surfaceView);
        	}
        	else {
        		Print.e(TAG, "getVideoRemoteDisplay return null!");
        	}
        	if(localVideoView != null) {
        		
        		vp = localVideoView.getParent();
        		 if (vp != null && vp instanceof FrameLayout) {
        			 ((FrameLayout)vp).removeView(localVideoView);
        		 }
        		 
        		SurfaceView surfaceView = (SurfaceView)localVideoView;
        		surfaceView.setKeepScreenOn(true);
        		FrameLayout.LayoutParams parama = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        		surfaceView.setLayoutParams(parama);
        		localVideoFrameLayout.addView(surfaceView);
        		// Places the local preview surface above the remote surface so both stay visible
        		// where the layouts overlap.
        		surfaceView.setZOrderMediaOverlay(true);
        	}
        }
        
        if (mVDSendMode != 1) {
            if (isBackplatform == 1) {
            }
        }
        
        // Restores the last chosen camera, including after a switch made before the pause.
        FreeppSDK.getInstance().setCamera(curCamera);
    }

    private void asycSwitchCamera() {
    	switchCameraButton.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
            	// curCamera is updated before the SDK call, so a later resume reapplies this
            	// choice even if the switch fails.
            	curCamera = camera;
                int	res = FreeppSDK.getInstance().setCamera(camera);
                // Only a result of 0 flips the label and camera index; on any other result the
                // button is just re-enabled on the UI thread, leaving camera unchanged for a
                // retry.
                if(res == 0)
                	handler.sendEmptyMessage(WHAT_SWITCH_CAMERA);
                else {
                	Print.e(TAG, "asycSwitchCamera fail! res = " + res);
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			switchCameraButton.setEnabled(true);
                		}
                	});
                }
            }
        }.start();
    }
    
    //绑定视频surfaceview
    private void bindVideoView() {
    	
    	remoteVideoFrameLayout = (FrameLayout)findViewById(R.id.fl_remote_video);
    	localVideoFrameLayout = (FrameLayout)findViewById(R.id.fl_local_video);
    	
    }

    private void setVedioSpeakerMode()
    {
        // Sends 1 to the SDK, then stores 0 so the first speaker click sends 0 and sets the label
        // to match.
        speaker = 1;
        FreeppSDK.getInstance().setAudioOutput(speaker);
        speaker = 0;
        speakerButton.setText("关闭扬声器");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        switch (keyCode) {

            // Consumes the back key so the screen cannot be closed by it; leaving goes through
            // hangup or the call-end event.
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {

            case R.id.btn_videocall:
                if(isOpenCamera){
                    closeCamera.setText("开启摄像头");
                    switchCameraButton.setEnabled(false);
                    isOpenCamera = false;
                    // Stops sending local video for this call while the call itself continues; the
                    // start branch below resumes it with startVideoSend.
                    FreeppSDK.getInstance().stopVideoSend(m_callId,2);
                }else {
                    closeCamera.setText("关闭摄像头");
                    switchCameraButton.setEnabled(true);
                    isOpenCamera = true;
                    FreeppSDK.getInstance().startVideoSend(m_callId);
                }

                break;
        }
    }

    private SimpleEventListener simpleEventListener = new SimpleEventListener() {

        @Override
        public void onCallStateEvent(String callId, int state, int reason) {
            Print.e(TAG, "onCallStateEvent callId = " + callId + ", state = " + state + ", reason = " + reason);
            // The listener is shared through the application, so events for other calls are
            // ignored here.
            if (callId.equals(m_callId)) {
                Message msg = handler.obtainMessage();
                // State 2 stops the ringback and enables the call buttons, 3 shows a hold or
                // talking status depending on reason, 1 starts the ringback, and 4 ends the
                // screen.
                switch (state) {

                    case 2:
                    CallAudioHelper.stopRingback();
                    msg.what = WHAT_TALKING;
                    msg.obj = "视频通话中";
                    break;

                    case 3:
                        if (reason == 0) {
                            msg.obj = "保持中";
                        } else {
                            msg.obj = "视频通话中";
                        }
                        break;

                    case 1:
                        CallAudioHelper.startRingback();
                        msg.obj = "通话连接中";
                        break;

                    case 4://结束
                        CallAudioHelper.stopRingback();
                        msg.obj = "通话结束";
                        MyApplication.isTalking = false;
                        // Resets the file-name counter and closes the screen; the message below is
                        // still sent, so the final status reaches the handler.
                        recordCount = 0;
                        finish();
                        break;

                    default:
                        break;
                }
                Log.i(TAG, "onCallStateEvent " + msg.obj);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onRemoteVideoStateEvent(String callId, int videoState) {
            Log.d(TAG, "onRemoteVideoStateEvent-------callId: " + callId + " videoState: " + videoState);
            // Unlike call-state events, these are not filtered by call id; 0 and 1 map to the stop
            // and start video status messages.
            Message msg = handler.obtainMessage();
            switch (videoState) {
                case 0:
                    msg.what = WHAT_STOP_VIDEO;
                    msg.obj = "视频关闭";
                    break;
                case 1:
                    msg.what = WHAT_START_VIDEO;
                    msg.obj = "视频开启";
                    break;
                default:
                    break;
            }
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((MyApplication) getApplication()).unRegisterEventListener(simpleEventListener);
    }

}
