/*
 * To send, it guesses a mime type from the path, calls the SDK's one-to-one or group send, and
 * records the path and caption under the returned id. The listener then posts upload progress for
 * recorded ids and drops both entries once the send result arrives. To receive, a file message
 * starts a download at once and records its server name and caption. Progress is posted while the
 * name stays recorded, and the final event posts the file only when the result is 0. Nothing is
 * posted unless mFileChatEventListener receives the SDK's events.
 */
package tw.com.peltarel.ecs.emma148;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quarovex.freeppsdk.MimeType;
import com.quarovex.freeppsdk.OneToOneMessage;

import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一对一以及群组文件会话的具体处理。
 * Sends a file with a caption and reports its upload; downloads a received file into the app's
 * folder and reports its progress and, once it is there, the file. what codes posted to mHandler:
 * FILE_RECV_MSG 10, FILE_UPLOAD_MSG 11 and FILE_DOWNLOAD_MSG 12, with the file's server name in obj
 * and the caption under "addContent".
 */
public class FileChatActor extends ChatActor {
	static final int FILE_RECV_MSG = 10;
	static final int FILE_UPLOAD_MSG = 11;
	static final int FILE_DOWNLOAD_MSG = 12;

	/**
	 * Resolved once when the class loads; every downloaded file goes directly into this folder.
	 */
	private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/freeppsdk";

	public FileChatEventListener mFileChatEventListener = new FileChatEventListener();
	/** Caption of each file sent or being downloaded, by message id. */
	private Map<String, String> mCaptionMap = new ConcurrentHashMap<String, String>();
	/** Server name of each file being downloaded, by message id. */
	private Map<String, String> mRecvFileMap = new ConcurrentHashMap<String, String>();

	public FileChatActor(Handler handler) {
		mHandler = handler;
	}

	public int sendFileMessage(String destId, String filePath, String text) {
		return sendFile(destId, filePath, text, false);
	}

	public int sendGroupFileMessage(String groupId, String filePath, String text) {
		return sendFile(groupId, filePath, text, true);
	}

	/**
	 * Returns 0 when the file went out, -11 without a target or file, otherwise the SDK's last
	 * error code.
	 */
	private int sendFile(String destId, String filePath, String text, boolean isGroup) {
		if (TextUtils.isEmpty(destId) || TextUtils.isEmpty(filePath)) {
			return -11;
		}
		// A type the name does not tell, or a text type, still goes as a file.
		String mimeType = URLConnection.guessContentTypeFromName(filePath);
		if (!MimeType.buildMimeType(mimeType).isFile()) {
			mimeType = "application/octet-stream";
		}
		String fileMsgId = isGroup ? mFpSDKInstance.sendGroupMessage(destId, mimeType, text, filePath, null)
				: mFpSDKInstance.sendMessage(destId, mimeType, text, filePath, null);
		// A null id means the SDK did not accept the send, so its error code is returned and
		// nothing is recorded.
		if (fileMsgId == null) {
			return mFpSDKInstance.getLastErrorCode();
		}
		mSendMsgMap.put(fileMsgId, filePath);
		// A null caption is stored as empty, because ConcurrentHashMap rejects null values.
		mCaptionMap.put(fileMsgId, text == null ? "" : text);
		return 0;
	}

	/**
	 * Puts the progress in arg1 and the file name in obj, with arg2 always 0, and puts the caption
	 * and message id in the data bundle.
	 */
	private Message fileMessage(int what, String fileMsgId, String fileName, int progress) {
		Message msg = mHandler.obtainMessage(what, progress, 0, fileName);
		Bundle bundle = new Bundle();
		bundle.putString("addContent", mCaptionMap.get(fileMsgId));
		bundle.putString("holdmsgId", fileMsgId);
		msg.setData(bundle);
		return msg;
	}

	class FileChatEventListener extends SimpleEventListener {
		@Override
		public void onUploadMessageAttachmentProgressEvent(String messageId, int uploadProgress) {
			// Only messages this actor sent are reported; an upload with no recorded path is
			// ignored.
			String filePath = mSendMsgMap.get(messageId);
			if (filePath != null) {
				mHandler.sendMessage(fileMessage(FILE_UPLOAD_MSG, messageId, filePath, uploadProgress));
			}
		}

		@Override
		public void onSendMessageEvent(String messageId, int sendResult) {
			// Both entries are dropped whatever sendResult is, so upload progress that arrives
			// after this is not posted.
			if (mSendMsgMap.remove(messageId) != null) {
				mCaptionMap.remove(messageId);
			}
		}

		/**
		 * One-to-one and group files alike are fetched at once into the app's folder, under the
		 * last part of their server name.
		 */
		@Override
		public void onReceiveMessageEvent(int type, com.quarovex.freeppsdk.Message message) {
			if (message instanceof OneToOneMessage && ((OneToOneMessage) message).getMimeType().isFile()) {
				OneToOneMessage fileMsg = (OneToOneMessage) message;
				String fileName = fileMsg.getFileName();
				// Only the last path segment is kept, so a server name like dir/a.png is saved as
				// SDCARD_PATH/a.png.
				String localPath = SDCARD_PATH + "/" + fileName.substring(fileName.lastIndexOf('/') + 1);
				// Both maps are filled before the download starts, so the first progress event
				// finds the name.
				mRecvFileMap.put(fileMsg.getMessageId(), fileName);
				mCaptionMap.put(fileMsg.getMessageId(), fileMsg.getTextContent());
				mFpSDKInstance.downloadMessageAttachment(fileMsg.getMessageId(), 0, localPath);
			}
		}

		@Override
		public void onDownloadMessageAttachmentProgressEvent(String messageId, int downloadProgress) {
			String fileName = mRecvFileMap.get(messageId);
			if (fileName != null) {
				mHandler.sendMessage(fileMessage(FILE_DOWNLOAD_MSG, messageId, fileName, downloadProgress));
			}
		}

		@Override
		public void onDownloadMessageAttachmentEvent(String messageId, int downloadResult) {
			// remove both reads and clears the entry, so a repeated completion event posts
			// nothing.
			String fileName = mRecvFileMap.remove(messageId);
			// A failed download posts nothing; a finished file is posted with progress 100.
			if (fileName != null && downloadResult == 0) {
				mHandler.sendMessage(fileMessage(FILE_RECV_MSG, messageId, fileName, 100));
			}
			// The caption is dropped on success and on failure alike, after fileMessage has read
			// it.
			mCaptionMap.remove(messageId);
		}
	}
}
