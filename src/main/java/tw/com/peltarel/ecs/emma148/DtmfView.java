/*
 * Builds a dialpad for an ongoing call. setupDtmfDialpadComponent inflates the layout, wires
 * twelve keys (0-9, star and pound) to one listener, and returns the view for the caller to place.
 * Each press gives haptic feedback, appends the key's character to a short on-screen history and
 * sends that tone to the SDK for the call id given to the constructor. The dialpad must be set up
 * before any press, since the history field is found only there.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarovex.freeppsdk.FreeppSDK;

public class DtmfView extends View {

	private Context m_context;
	
	private View mContentView;
	private LinearLayout mDtmfHistoryLayout;
	private EditText dtmfEt;
	private Button sendDtmfBtn;
	private RelativeLayout mDtmfDialpadLayout;
	/**
	 * Call the tones go to; fixed at construction.
	 */
	private String m_callId;

	private ImageButton dtmf_0, dtmf_1, dtmf_2, dtmf_3, dtmf_4, dtmf_5,
			dtmf_6, dtmf_7, dtmf_8, dtmf_9, dtmf_del, dtmf_pound, dtmf_star;

	public DtmfView(Context context,String callId) {
		super(context);
		m_context = context;
		m_callId = callId;
	}

	/**
	 * Must run before any key is pressed, since it is the only place the buttons and history field
	 * are found; each call inflates a fresh layout and replaces the stored views.
	 */
	public View setupDtmfDialpadComponent() {
		mContentView = ((LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialpad, null);

		mDtmfDialpadLayout = (RelativeLayout) mContentView
				.findViewById(R.id.dtmf_dialpad_layout);
		dtmfEt = (EditText) mContentView.findViewById(R.id.dtmfEt);
		dtmf_0 = (ImageButton) mContentView.findViewById(R.id.dtmf_0);
		dtmf_1 = (ImageButton) mContentView.findViewById(R.id.dtmf_1);
		dtmf_2 = (ImageButton) mContentView.findViewById(R.id.dtmf_2);
		dtmf_3 = (ImageButton) mContentView.findViewById(R.id.dtmf_3);
		dtmf_4 = (ImageButton) mContentView.findViewById(R.id.dtmf_4);
		dtmf_5 = (ImageButton) mContentView.findViewById(R.id.dtmf_5);
		dtmf_6 = (ImageButton) mContentView.findViewById(R.id.dtmf_6);
		dtmf_7 = (ImageButton) mContentView.findViewById(R.id.dtmf_7);
		dtmf_8 = (ImageButton) mContentView.findViewById(R.id.dtmf_8);
		dtmf_9 = (ImageButton) mContentView.findViewById(R.id.dtmf_9);
		dtmf_star = (ImageButton) mContentView.findViewById(R.id.dtmf_star);
		dtmf_pound = (ImageButton) mContentView.findViewById(R.id.dtmf_pound);
		dtmf_0.setOnClickListener(mDtmfDialpadOnClick);
		dtmf_1.setOnClickListener(mDtmfDialpadOnClick);
		dtmf_2.setOnClickListener(mDtmfDialpadOnClick);
		dtmf_3.setOnClickListener(mDtmfDialpadOnClick);
		dtmf_4.setOnClickListener(mDtmfDialpadOnClick);
		dtmf_5.setOnClickListener(mDtmfDialpadOnClick);
		dtmf_6.setOnClickListener(mDtmfDialpadOnClick);
		dtmf_7.setOnClickListener(mDtmfDialpadOnClick);
		dtmf_8.setOnClickListener(mDtmfDialpadOnClick);
		dtmf_9.setOnClickListener(mDtmfDialpadOnClick);
		dtmf_star.setOnClickListener(mDtmfDialpadOnClick);
		dtmf_pound.setOnClickListener(mDtmfDialpadOnClick);

		return mContentView;
	}

	/**
	 * One listener serves every key and tells them apart by view id; an id not listed falls to
	 * default and does nothing.
	 */
	private OnClickListener mDtmfDialpadOnClick = new OnClickListener() {
		public void onClick(View v) {
			// Feedback is given for any click, even one that matches no key.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

			switch (v.getId()) {
			case R.id.dtmf_1:
				add_dtmf_history("1");
				break;
			case R.id.dtmf_2:
				add_dtmf_history("2");
				break;
			case R.id.dtmf_3:
				add_dtmf_history("3");
				break;
			case R.id.dtmf_4:
				add_dtmf_history("4");
				break;
			case R.id.dtmf_5:
				add_dtmf_history("5");
				break;
			case R.id.dtmf_6:
				add_dtmf_history("6");
				break;
			case R.id.dtmf_7:
				add_dtmf_history("7");
				break;
			case R.id.dtmf_8:
				add_dtmf_history("8");
				break;
			case R.id.dtmf_9:
				add_dtmf_history("9");
				break;
			case R.id.dtmf_star:
				add_dtmf_history("*");
				break;
			case R.id.dtmf_0:
				add_dtmf_history("0");
				break;
			case R.id.dtmf_pound:
				add_dtmf_history("#");
				break;
			default:
				break;
			}
		}
	};

	private void add_dtmf_history(String digit) {
		String history = dtmfEt.getText().toString();
		// The history holds at most 36 characters: at 36 or more, the first character is dropped
		// before the digit is added, so a full 36-character history becomes its last 35 characters
		// plus the new digit.
		if (history.length() >= 36) {
			dtmfEt.setText(history.substring(1, history.length()) + digit);
		} else {
			dtmfEt.setText(history + digit);
		}
		// The tone is sent after the text updates, on every press, whatever the history length.
		sendDTMF(digit);
	}

	private int sendDTMF(String digit) {
		// Returns the SDK result unchanged; add_dtmf_history ignores it.
		return FreeppSDK.getInstance().sendDTMF(m_callId, digit, 0, 0);
	}
}
