/*
 * Lists four audio modes as radio rows and keeps the selected row's index in the FreeppSDK
 * AUDIO_MODE parameter. The current value is read on create and used both to pre-check a row and
 * as the starting index. Tapping a row moves the single checked flag in audioModelist and writes
 * the new index at once, and the adapter redraws from that list. The index is written once more on
 * pause, followed by a hint toast.
 */
package tw.com.peltarel.ecs.emma148;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.ParametersNames;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐模式
 * 
 */
public class AudioCompatibilityListActivity extends BaseActivity {
	private ListView listView;
	private AudioAdapter mAdapters;
	private int audioModeFormat;
	private ImageView m_back;
	public List<AudioMode> audioModelist;
	
	/**
	 * Array order defines the saved values: the string at index i is stored as mode i, so
	 * reordering changes what each saved number means.
	 */
	private final int []mAudioitem={
			R.string.STR_AUDIO_MODE_1,R.string.STR_AUDIO_MODE_2,
			R.string.STR_AUDIO_MODE_3,R.string.STR_AUDIO_MODE_4
	};
	


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_audio_model_list);
		listView = (ListView) findViewById(R.id.adio_tip_listview);
		m_back = (ImageView) findViewById(R.id.iv_back);
		audioModelist=new ArrayList<AudioCompatibilityListActivity.AudioMode>();
		// The stored parameter must be a decimal integer, or parseInt throws and the screen fails
		// to open. Writing it straight back saves the parsed form, so "02" is stored as "2".
		audioModeFormat=Integer.parseInt(FreeppSDK.getInstance().getParameter(ParametersNames.AUDIO_MODE));
		FreeppSDK.getInstance().setParameter(ParametersNames.AUDIO_MODE, String.valueOf(audioModeFormat));
		initViewData();
		// audioModelist must be filled before the adapter is built, because the adapter keeps this
		// same list and reads it on every redraw.
		mAdapters=new AudioAdapter(audioModelist, this);
		listView.setAdapter(mAdapters);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Exactly one entry ends up checked. Tapping the third row sets audioModeFormat to
				// 2, stores "2" and clears the other rows.
				for (int i = 0; i < audioModelist.size(); i++) {
					if (i==position) {
						audioModeFormat=i;
						audioModelist.get(i).setCheck(true);
						FreeppSDK.getInstance().setParameter(ParametersNames.AUDIO_MODE, String.valueOf(audioModeFormat));
					}else {
						audioModelist.get(i).setCheck(false);
					}
				}
				mAdapters.notifyDataSetChanged();
			}
		});
		
		m_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
	}
	

	private  void initViewData()
	{
		for (int i = 0; i < mAudioitem.length; i++) {
			AudioMode audioMode=new AudioMode();
			audioMode.setName(mAudioitem[i]);
			// A stored value outside 0 to 3 leaves every row unchecked until the user taps one.
			if (i==(audioModeFormat)) {
				audioMode.setCheck(true);
			}else {
				audioMode.setCheck(false);
			}
			audioModelist.add(audioMode);
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		mAdapters.notifyDataSetChanged();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Repeats the save done on tap, so the stored value matches audioModeFormat whenever the
		// screen is left.
		FreeppSDK.getInstance().setParameter(ParametersNames.AUDIO_MODE, String.valueOf(audioModeFormat));
		Toast.makeText(this, R.string.STR_AUDIO_MODE_HINT, Toast.LENGTH_LONG).show();
	}
	

	/**
	 * Model for one row: a string resource ID for the label, and whether that row is the selected
	 * mode.
	 */
	private static class AudioMode { 

		private int mAudioName; 
	        private boolean mAudioisCheck=false; 
	
	        public int getName() { 
	            return mAudioName; 
	        } 
	        public void setName(int name) { 
	    		this.mAudioName = name; 
	        } 
	        public boolean isCheck() { 
	            return mAudioisCheck; 
	        } 
	        public void setCheck(boolean isCheck) { 
	    		this.mAudioisCheck = isCheck; 
	        } 
	}
	
	/**
	 * Binds AudioMode entries to inflated rows and reuses views through ViewHolder tags.
	 */
	class AudioAdapter extends BaseAdapter
	{
		
		private List<AudioMode> datas;
	        private LayoutInflater layoutInflater; 
	        private Context mContext; 
	
	        public AudioAdapter() { 
	        } 
	        
	        public AudioAdapter( List<AudioMode> data, Context context) { 
	            this.datas =  data; 
	            this.mContext = context; 
	            this.layoutInflater = LayoutInflater.from(mContext); 
	        } 
	        
	        @Override
	        public int getCount() 
	        {
	        	// A null list gives zero rows instead of an exception.
	        	return (datas != null) ? datas.size() : 0;
	        }

		@Override
		public Object getItem(int position) {
			
			// Returns the position itself, not the AudioMode; getView reads row data directly from
			// datas.
			return  position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            
            if (convertView == null) { 
            	
                convertView = layoutInflater.inflate(R.layout.setting_audio_checkbox, null); 
                
                holder = new ViewHolder(); 
                holder.mTitle = (TextView) convertView.findViewById(R.id.text_audio_title);
                holder.mRadioButton = (RadioButton) convertView.findViewById(R.id.text_audio_checkbox);
                holder.underline = (TextView) convertView.findViewById(R.id.text_underline);
                holder.lastUnderline = (TextView) convertView.findViewById(R.id.text_last_underline);
                // The radio button is made unclickable so that taps reach the list's item
                // listener, and its checked state comes only from the model.
                holder.mRadioButton.setClickable(false);
                convertView.setTag(holder); 
		
            } else { 
                holder = (ViewHolder) convertView.getTag(); 
            }
            
            // Position 0 is tested first, so a single row shows the normal underline. With four
            // rows, rows 0 to 2 show underline and row 3 shows lastUnderline.
            if(position==0)
            {
            	 holder.underline.setVisibility(View.VISIBLE);
            	 holder.lastUnderline.setVisibility(View.GONE);
            	 
            }else if(position==datas.size()-1){
            	holder.underline.setVisibility(View.GONE);
            	holder.lastUnderline.setVisibility(View.VISIBLE);
            	
            }else{
            	holder.underline.setVisibility(View.VISIBLE);
            	holder.lastUnderline.setVisibility(View.GONE);
            }
		
            AudioMode audioMode = datas.get(position); 
            holder.mTitle.setText(audioMode.getName()); 

            // Both states are set explicitly because a recycled view still carries the checked
            // state of the row it showed before.
            if (audioMode.isCheck()) { 
                holder.mRadioButton.setChecked(true); 
            } else { 
                holder.mRadioButton.setChecked(false); 
            }
            
		return convertView;
	}
	
	
	
		public class ViewHolder { 

			 private TextView mTitle; 
			 private TextView underline; 
			 private TextView lastUnderline; 
			 private RadioButton mRadioButton;
	}
	
  }
}
