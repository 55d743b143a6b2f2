/*
 * Sends plain-text one-to-one and group messages through the SDK and reports outcomes to the
 * Handler given to the constructor. The send methods store each returned message id with its text
 * in mSendMsgMap. TextChatEventListener then matches send-result events to that map, posts
 * TEXT_SEND_MSG with the text, id and result, and removes the entry. Incoming non-file texts are
 * posted as "sender:text" with TEXT_RECV_MSG, and delivery receipts as TEXT_RECV_HOLD_MSG.
 */
package tw.com.peltarel.ecs.emma148;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarovex.freeppsdk.GroupMessage;
import com.quarovex.freeppsdk.MessageState;
import com.quarovex.freeppsdk.MessageOfReciver;
import com.quarovex.freeppsdk.MimeType;
import com.quarovex.freeppsdk.OneToOneMessage;

/**
 * 一对一以及群组文字会话的具体处理。
 * 仅仅处理文字会话
 */

public class TextChatActor extends ChatActor {
    /**
     * The what codes sent to mHandler are 2, 3 and 4. The receiving Handler tells the events apart
     * by them.
     */
    final static int TEXT_BASE = 0x0001;
    final static int TEXT_SEND_MSG = TEXT_BASE + 1;
    final static int TEXT_RECV_MSG = TEXT_BASE + 2;

    static final int TEXT_RECV_HOLD_MSG = TEXT_BASE + 3;

    public static final String TAG = TextChatActor.class.getSimpleName();
    public TextChatEventListener mTextChatEventListener;

    public TextChatActor(Handler handler) {
        mHandler = handler;
        mMimeTypeStr = MimeType.TEXT_PLAIN.toString();
        mTextChatEventListener = new TextChatEventListener();

    }

    /* 发送文字会话消息
     * */
    public int sendTextMessage(final String destId, final String textMsg) {
        int ret = 0;
        // 调用注册好的对象，发消息
        String textMsgId = mFpSDKInstance.sendMessage(destId,mMimeTypeStr, textMsg, null,null);
        if (textMsgId == null || textMsgId.length() == 0) {
            ret = mFpSDKInstance.getLastErrorCode();
        } else {
            // mSendTextMsg keeps only the latest text, while the map holds every send still
            // awaiting its result.
            mSendTextMsg = textMsg;
            mSendMsgMap.put(textMsgId, textMsg);
            ret = 0;
        }
        return ret;
    }

    public int sendGroupTextMessage(final String destId, final String textMsg) {
        int ret = 0;
        // 调用注册好的对象，发消息
        String textMsgId = mFpSDKInstance.sendGroupMessage(destId, mMimeTypeStr, textMsg, null, null);
        if (textMsgId == null || textMsgId.length() == 0) {
            //打印消息--记录
            Log.e(TAG, "error code:" + mFpSDKInstance.getLastErrorCode());
            ret = mFpSDKInstance.getLastErrorCode();
        } else {
            mSendTextMsg = textMsg;
            mSendMsgMap.put(textMsgId, textMsg);
            ret = 0;
        }
        return ret;
    }

    class TextChatEventListener extends SimpleEventListener {
        @Override
        public void onSendMessageEvent(String messageId, int sendResult) {
            // Unknown ids are ignored, and removal after posting reports each id at most once.
            if (mSendMsgMap.containsKey(messageId)) {
                Message msg = new Message();
                msg.what = TEXT_SEND_MSG;
                msg.obj = mSendMsgMap.get(messageId);

                Bundle bundle = new Bundle();
                bundle.putString("msgId", messageId);
                bundle.putInt("resultCode", sendResult);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                mSendMsgMap.remove(messageId);
            }
        }

        @Override
        public void onReceiveMessageEvent(int type, com.quarovex.freeppsdk.Message message) {
            super.onReceiveMessageEvent(type, message);
            // A delivery receipt for a sent text is shown with the id of the text delivered.
            if (message instanceof MessageOfReciver) {
                mHandler.obtainMessage(TEXT_RECV_HOLD_MSG, ((MessageOfReciver) message).getMessageID()).sendToTarget();
            }
            //处理1对1会话，仅仅增加文字会话处理
            if (message.getClass() == OneToOneMessage.class) {
                OneToOneMessage o2oMsg = (OneToOneMessage) message;
                if (!o2oMsg.getMimeType().isFile()) {
                    //准备上报消息处理结果--送达等
                    String dstSender = o2oMsg.getSender();
                    String msgId = o2oMsg.getMessageId();
                    // Received and then read go back to the sender for each one-to-one text. Group
                    // texts report none.
                    mFpSDKInstance.reportMessageStatus(dstSender, msgId, MessageState.MESSAGE_STATUS_RECEIVED);
                    mFpSDKInstance.reportMessageStatus(dstSender, msgId, MessageState.MESSAGE_STATUS_READED);
                    StringBuilder sb = new StringBuilder(o2oMsg.getSender());
                    sb = sb.append(':');
                    //取自消息，内容
                    mRecvTextMsg = sb.append(o2oMsg.getTextContent()).toString();
                    Message msg = new Message();
                    msg.what = TEXT_RECV_MSG;
                    msg.obj = mRecvTextMsg;

                    mHandler.sendMessage(msg);
                }
            }
            //响应群组
            if (message.getClass() == GroupMessage.class) {
                GroupMessage groupMsg = (GroupMessage) message;
                if (!groupMsg.getMimeType().isFile()) {
                    StringBuilder sb = new StringBuilder(groupMsg.getSender());
                    sb = sb.append(':');
                    mRecvTextMsg = sb.append(groupMsg.getTextContent()).toString();
                    Message msg = new Message();
                    msg.what = TEXT_RECV_MSG;
                    msg.obj = mRecvTextMsg;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }
}
