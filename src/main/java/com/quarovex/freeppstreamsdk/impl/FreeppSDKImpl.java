package com.quarovex.freeppstreamsdk.impl;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.quarovex.freeppmobile.jni.FreePPJNI;
import com.quarovex.freeppmobile.jni.ViERenderer;
import com.quarovex.freeppsdk.EventListener;
import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.Group;
import com.quarovex.freeppsdk.MimeType;
import com.quarovex.freeppsdk.ParametersNames;
import com.quarovex.freeppsdk.receiver.NetworkReceiver;
import com.quarovex.freeppsdk.util.Print;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared base of the SDK: wraps the FreePPJNI calls, turns empty native strings into null and
 * records local input failures in a per-thread error code.
 */
public abstract class FreeppSDKImpl extends FreeppSDK {
    private final int DEFAULT_MAX_GROUP_MEMBER = 150;
    public FreePPJNI m_sdk;

    /** application context */
    public Context m_context;

    private String m_appKey;
    private Map<String, String> m_parameters = new ConcurrentHashMap<String, String>();

    protected EventListener m_freeppSdkEventListener = null;
    protected NetworkReceiver.NetWorkListener m_freeppSdkNetWorkListener = null;
    //contain the last error code for current thread
    private static final ThreadLocal<Integer> LAST_ERROR_CODE = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            // Each thread starts at 0; this class sets -11 for empty input or unparseable JSON and
            // -22 for an unreadable attachment, and the calls that set it start it at 0 again.
            return 0;
        }
    };
    private long m_serialNumber=0;

    private Handler m_uiHandler;
    /**
     * Uses the runtime subclass's simple name, so log tags follow the concrete SDK class.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Built once per instance at construction, so a later change of the external storage root is
     * not picked up.
     */
    public final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/freeppsdk";

    protected FreeppSDKImpl() {
    }

    /**
     * Create the local and remote video views and pass them to the native layer
     */
    public void newCallcreateVideoView()
    {
        ViERenderer.CreateLocalRenderer(m_context); //创建本地渲染层
        ViERenderer.CreateRemoteRenderer(m_context, false);  //创建远端渲染层
        // Views are read only after both renderers exist, then handed to the native layer
        // together.
        SurfaceView LocalSV = ViERenderer.GetLocalView();
        SurfaceView RemoteSV = ViERenderer.GetRemoteView();
        m_sdk.setVideoDisplay(LocalSV, RemoteSV);
    }

    /**
     * Check the param whether valid not
     *
     * @param params
     *            input params
     * @return true: all the params is valid
     * 				false: no params given or one of the params is null or empty
     */
    protected boolean notEmptyOrSetLastErrorCode(String... params) {
        boolean ret = true;
        if (params == null || params.length == 0) {
            ret = false;
        }
        else {
            for (int i = 0, len = params.length; i < len; i++) {
                if (TextUtils.isEmpty(params[i])) {
                    ret = false;
                    break;
                }
            }
        }
        if(!ret){
            // Only failure writes the code; a passing check leaves an earlier error in place.
            LAST_ERROR_CODE.set(-11);
        }
        return ret;
    }

    /**
     * Bind account to free++ cloud server
     *
     * @param appAccount The account will bind to free++ cloud
     * @param mustAuth passed to the native layer as 1 (true) or 0 (false)
     * @param callerName A part of account information
     * @param callerNumber Another part of account information
     * @return The value returned by the native layer, null if it is null or empty
     */
    @Override
    public synchronized String bindAppAccount(String appAccount, boolean mustAuth, String callerName, String callerNumber) {
        // The method is synchronized on this instance, so two binds never run at once.
        int iAuth = mustAuth ? 1 : 0;
        String freepp = m_sdk.bindAppAccount(appAccount, iAuth, callerName, callerNumber);
        if (freepp == null || freepp.length() <= 0) {
            freepp = null;
        }
        return freepp;
    }
    /**
     * Get LocalCid
     *
     * @return   LocalCid
     */
    @Override
    public  String GetLocalCid()
    {
        return m_sdk.GetLocalCid();
    }
    /**
     * Get LocalPid
     *
     * @return   LocalPid
     */
    @Override
    public  String GetLocalPid()
    {
        return m_sdk.GetLocalPid();
    }
    /**
     * Get the free++ accounts related to the specific app accounts
     *
     * @param appAccounts app accounts info list
     * @return Map<appAccount, freeppid> (the key is the appAccount, the value is the
     *         freeppid). if the result can't be parsed, the entries read so far are returned
     */
    @Override
    public Map<String, String> queryFreePPIDByAppAccount(String[] appAccounts) {
        LAST_ERROR_CODE.set(0);
        Map<String, String> retMap = new HashMap<String, String>();
        // Accounts go out as a JSON array, e.g. {"a","b"} becomes ["a","b"]; a null array throws.
        JSONArray ja = new JSONArray();
        for (String acc : appAccounts) {
            ja.put(acc);
        }
        String ret = m_sdk.QueryFreePPIDByAccount(ja.toString());
        try {
            // Every value is read as a string, so {"a":"f1"} maps a to f1.
            JSONObject json = new JSONObject(ret);
            Iterator<String> it = json.keys();
            while(it.hasNext()) {
                String key = it.next();
                String value = json.getString(key);
                retMap.put(key, value);
            }
        } catch (JSONException e) {
            // Parse failures don't reach the caller; the thread's code becomes -11 instead.
            LAST_ERROR_CODE.set(-11);
        }

        return retMap;
    }

    /**
     * Get app accounts by given free++IDs
     *
     * @param freeppIds the free++IDs which the related app accounts are wanted
     * @return the map contain the relation between app account and freeppid, if the
     *         result can't be parsed, the entries read so far are returned
     */
    @Override
    public Map<String, String> queryAppAccountByFreePPID(String[] freeppIds) {
        LAST_ERROR_CODE.set(0);
        Map<String, String> retMap = new HashMap<String, String>();
        JSONArray ja = new JSONArray();
        for (String freeppId : freeppIds) {
            ja.put(freeppId);
        }
        String ret = m_sdk.QueryAccountByFreeppID(ja.toString());
        try {
            // Parsed the same way as queryFreePPIDByAppAccount, with -11 on failure.
            JSONObject json = new JSONObject(ret);
            Iterator<String> it = json.keys();
            while(it.hasNext()) {
                String key = it.next();
                String value = json.getString(key);
                retMap.put(key, value);
            }
        } catch (JSONException e) {
            LAST_ERROR_CODE.set(-11);
        }

        return retMap;
    }

    /**
     * Set a custom configuration.
     *
     * @param key param key
     * @param value param value
     * @return the result of the native layer
     */
    @Override
    public int setParameter(String key, String value) {
        return m_sdk.setParameter(key, value);
    }

    /**
     * Get the value for a custom configuration
     *
     * @param key param key
     * @return the value of the parameter, null will be return if it is null or empty
     */
    @Override
    public String getParameter(String key) {
        String param = m_sdk.getParameter(key);
        if (param == null || param.length() <= 0) {
            param = null;
        }
        return param;
    }

    /**
     * clear the message, an empty array passes an empty string to the native layer
     *
     * @param messageIdArray
     */
    @Override
    public void clearMessage(String[] messageIdArray) {
        if(messageIdArray.length == 0){
            m_sdk.clearMessage("");
        }else{
            // Ids go as a JSON array string, e.g. ["m1","m2"]; a null array throws on the length
            // read.
            JSONArray jaMsgIDs = new JSONArray();
            for(String msgID:messageIdArray){
                jaMsgIDs.put(msgID);
            }
            m_sdk.clearMessage(jaMsgIDs.toString());
        }

    }
    /**
     * create a group
     *
     * @param groupName
     * @param memberArray
     * @return the group id, null if it is null or empty
     */
    @Override
    public String createGroupChat(String groupName, String[] memberArray) {
        // Members are joined with commas and no spaces, e.g. {"a","b","c"} gives "a,b,c"; an empty
        // array gives "".
        String strMemberList = "";
        for(int i=0;i<memberArray.length;i++){
            strMemberList +=memberArray[i];
            if(i+1<memberArray.length){
                strMemberList += ",";
            }
        }
        String groupid = m_sdk.createGroupChat(groupName, strMemberList);
        if (groupid == null || groupid.length() <= 0) {
            groupid = null;
        }
        return groupid;
    }

    /**
     * send message
     *
     * @param destID
     * @param mimeType
     * @param textContent
     * @param filePath
     * @param messageId
     * @return the message id, null if it is null or empty
     */
    @Override
    public String sendMessage(String destID, String mimeType, String textContent, String filePath, String messageId) {
        LAST_ERROR_CODE.set(0);

        // Only file mime types are checked locally: the path must be an existing readable regular
        // file, else the code is -22 and nothing is sent.
        MimeType mt = MimeType.buildMimeType(mimeType);
        if(mt.isFile()){
            File file = new File(filePath);
            if(!file.exists()||!file.isFile()|| !file.canRead()){
                LAST_ERROR_CODE.set(-22);
                return null;
            }
        }

        // Null optional fields become empty strings; destID and mimeType pass through as given.
        filePath = (filePath==null?"":filePath);
        messageId = (messageId==null?"":messageId);
        textContent = (textContent==null?"":textContent);

        String msgID = m_sdk.sendMessage(destID, mimeType, textContent, filePath, messageId);
        if (msgID == null || msgID.length() <= 0) {
            msgID = null;
        }
        return msgID;
    }

    /**
     * send message to a group
     *
     * @param destGroupID
     * @param mimeType
     * @param textContent
     * @param filePath
     * @param messageId
     * @return the message id, null if it is null or empty
     */
    @Override
    public String sendGroupMessage(String destGroupID, String mimeType, String textContent, String filePath, String messageId) {
        LAST_ERROR_CODE.set(0);
        MimeType mt = MimeType.buildMimeType(mimeType);
        if(mt.isFile()){
            File file = new File(filePath);
            if(!file.exists()||!file.isFile()|| !file.canRead()){
                LAST_ERROR_CODE.set(-22);
                return null;
            }
        }

        filePath = (filePath==null?"":filePath);
        messageId = (messageId==null?"":messageId);
        textContent = (textContent==null?"":textContent);


        // The native result replaces the messageId argument and is returned as null when empty.
        messageId = m_sdk.sendGroupMessage(destGroupID, mimeType, textContent, filePath, messageId);
        if (messageId == null || messageId.length() <= 0) {
            messageId = null;
        }
        return messageId;
    }

    /**
     * Adds members to a group; they go as one comma-separated string, as in createGroupChat.
     */
    @Override
    public int joinGroupChat(String groupID, String[] members) {
        String strMemberList = "";
        for(int i=0;i<members.length;i++){
            strMemberList += members[i];
            if(i+1<members.length){
                strMemberList += ",";
            }
        }
        return m_sdk.joinGroupChat(groupID, strMemberList);
    }

    @Override
    public int leaveGroupChat(String groupID) {
        return m_sdk.leaveGroupChat(groupID);
    }

    /**
     * report message status
     *
     * @param sendId
     * @param msgId
     * @param status
     * @return the result of the native layer
     */
    @Override
    public int reportMessageStatus(String sendId, String msgId, int status) {
        return m_sdk.reportMessageStatus(sendId, msgId, status);
    }

    /**
     * get group chat information
     *
     * @param groupID
     * @return the group, null if no member list or group id is returned
     */
    @Override
    public Group getGroupChatInfo(String groupID) {
        Group group = new Group();

        // The native call fills group in place and returns the members as comma-separated text.
        String memberList = m_sdk.getGroupChatInfo(groupID, group);

        // A member list and a non-empty group id are both required, otherwise null is returned
        // instead of a half-filled Group.
        if (memberList != null && group.getGroupId() != null && group.getGroupId().length() > 0) {

            // Duplicates collapse, e.g. "a,b,a" gives {a,b}; members are not trimmed, unlike
            // parseNumbers.
            Set<String> memberListSet = new HashSet<String>();
            String[] values = memberList.split(",");
            for(String member:values){
                Print.i(TAG,member);
                if(values.length>0){
                    memberListSet.add(member);

                }
            }
            group.setMemberList(memberListSet);
        } else {
            group = null;
        }

        return group;
    }

    /**
     * change comma separated numbers to a hash set
     *
     * @param numbers
     * @return the trimmed numbers
     */
    public Set<String> parseNumbers(String numbers) {

        if (TextUtils.isEmpty(numbers)) {
            return new HashSet<String>();
        } else {
            // Pieces are trimmed before going into the set, e.g. " 1, 2,1" gives {1,2}.
            String[] numbersArr = numbers.split(",");
            Set<String> numList = new HashSet<String>(numbersArr.length);
            for (String num : numbersArr) {
                numList.add(num.trim());
            }
            return numList;
        }
    }

    /**
     * download message attachment
     *
     * @param messageID
     * @param isThumbnail
     * @param filePath
     * @return the result of the native layer
     */
    @Override
    public int downloadMessageAttachment(String messageID, int isThumbnail, String filePath) {
        // The SDK folder is created if absent; the download still targets filePath as given.
        File fileStr = new File(SDCARD_PATH);
        if (!fileStr.exists()) {
            fileStr.mkdirs();
        }
        return m_sdk.downloadMessageAttachment(messageID, isThumbnail, filePath);
    }

    /**
     * Returns the code this class set in the calling thread's last send or query, if any, else the
     * native layer's.
     */
    @Override
    public int getLastErrorCode() {
        int code = LAST_ERROR_CODE.get();
        return code != 0 ? code : m_sdk.getLastErrorCode();
    }

    private String urlDecode(String content) {
        try {
            // Null or empty input comes back unchanged; malformed escapes throw
            // IllegalArgumentException, which is not caught.
            if (!TextUtils.isEmpty(content))
                content = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Always decodes once; version null or "1" decodes twice, e.g. "%2541" → "%41" → "A"; "2" then
     * turns "%25" into "%"; any other version keeps the single decode.
     */
    private String tempDecode(String str, String ver) {
        String target = urlDecode(str);
        if (ver == null || "1".equals(ver)) {
            target = urlDecode(target);
        } else if ("2".equals(ver)) {
            target = target.replaceAll("%25", "%");
        } else if ("3".equals(ver)) {
            target = target;
        }

        return target;
    }

    /**
     * logout the app account
     *
     * @return the result of the native layer
     */
    @Override
    public int logoutAppAccount() {
        return m_sdk.logoutAppAccount();
    }

    /**
     * Sets the code for the calling thread only; other threads keep their own.
     */
    public void setLastErrorCode(int errorCode) {
        LAST_ERROR_CODE.set(errorCode);
    }

    /**
     * get the root cs address
     * @return root cs address
     */
    protected  String getRootCsAddress(){
        // Read straight from the native layer, so unlike getParameter an empty value stays ""
        // instead of null.
        String rootAddress =  m_sdk.getParameter(ParametersNames.ROOTCS_SERVER);
        Print.i(TAG, "rootAddress = " + rootAddress);
        return rootAddress;
    }

}
