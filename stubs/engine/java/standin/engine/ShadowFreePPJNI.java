/*
 * Stand-in for the two native libraries behind FreePPJNI (the media engine and its link to the
 * cloud server), which can't be had here. It is a Robolectric shadow of FreePPJNI: the static
 * loadLibrary block does nothing inside Robolectric, and each native method runs here instead.
 *
 * All FreePPJNI instances in the JVM share one small in-process server; each instance is one
 * device. A test or a run plays the other person with a second `new FreePPJNI()` that it
 * initializes with its own StatusListener and binds to another account. Events reach a device's
 * listener as the JSON that FreeppStreamSDKImpl parses, posted to the main looper after a short
 * network delay (NETWORK_DELAY_MS of the looper's clock). Media is not produced: views are kept, cameras and audio modes are numbers,
 * and outbound calls reach a gateway that answers and keeps the DTMF digits it is sent.
 */
package standin.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quarovex.freeppmobile.jni.FreePPJNI;
import com.quarovex.freeppmobile.jni.FreePPJNI.StatusListener;
import com.quarovex.freeppsdk.FreePPCallInfo;
import com.quarovex.freeppsdk.Group;
import com.quarovex.freeppsdk.MimeType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(value = FreePPJNI.class, isInAndroidSdk = false)
public class ShadowFreePPJNI {
	/** An empty or malformed required argument. */
	public static final int ERR_PARAM = -11;
	/** No such user, call, conference, group or message. */
	public static final int ERR_NOT_FOUND = -1;
	/** Not allowed to this device now: not logged in, not a member, not the host, wrong state. */
	public static final int ERR_STATE = -2;
	/** The host asked hangupCall to leave its own conference. */
	public static final int ERR_HOST_HANGUP = -53;
	/** How long an event takes to reach a device. */
	public static final long NETWORK_DELAY_MS = 100;
	/** How long the phone at the other end of an outbound call rings before it answers. */
	public static final long GATEWAY_ANSWER_MS = 1000;

	// ---- server state, shared by every device ----
	private static final Object SERVER = new Object();
	private static final List<ShadowFreePPJNI> DEVICES = new ArrayList<>();
	/** account -> freeppId, given on the first bind and kept. */
	private static final Map<String, String> ACCOUNTS = new LinkedHashMap<>();
	/** freeppId -> the device it is bound on now. */
	private static final Map<String, ShadowFreePPJNI> LIVE = new HashMap<>();
	/** Events for users bound on no device, delivered when they bind. */
	private static final Map<String, List<Event>> MAILBOX = new HashMap<>();
	private static final Map<String, Call> CALLS = new HashMap<>();
	private static final Map<String, Conference> CONFERENCES = new HashMap<>();
	private static final Map<String, StoredMessage> MESSAGES = new HashMap<>();
	private static final Map<String, ChatGroup> GROUPS = new HashMap<>();
	private static final Map<Integer, Channel> CHANNELS = new HashMap<>();
	private static int s_serial;
	private static int s_generation;

	// ---- device state ----
	private StatusListener listener;
	private String account;
	private String freeppId;
	private String cid;
	private boolean online = true;
	private final List<Event> pending = new ArrayList<>();
	private final Map<String, String> params = new HashMap<>();
	private int lastError;
	private int camera = 1;
	private Object localView;
	private Object remoteView;
	private String gcmRegId = "";
	private String userProfile = "";

	private interface Event {
		void deliver(StatusListener l);
	}

	private static final class Call {
		final String id;
		final String serverId;
		final ShadowFreePPJNI caller;
		final String calleeId;
		final int media;
		/** null for an outbound call: the gateway is the other end. */
		ShadowFreePPJNI callee;
		int state = 1;
		final StringBuilder digits = new StringBuilder();
		final Set<ShadowFreePPJNI> muted = new LinkedHashSet<>();

		Call(String id, ShadowFreePPJNI caller, String calleeId, int media) {
			this.id = id;
			this.serverId = "S" + id;
			this.caller = caller;
			this.calleeId = calleeId;
			this.media = media;
		}

		ShadowFreePPJNI other(ShadowFreePPJNI d) {
			return d == caller ? callee : caller;
		}

		boolean has(ShadowFreePPJNI d) {
			return d == caller || d == callee;
		}
	}

	private static final class Conference {
		final String id;
		final ShadowFreePPJNI host;
		final int media;
		/** member freeppId -> state: 1 invited, 2 answered, 4 muted. */
		final Map<String, Integer> members = new LinkedHashMap<>();

		Conference(String id, ShadowFreePPJNI host, int media) {
			this.id = id;
			this.host = host;
			this.media = media;
		}
	}

	private static final class StoredMessage {
		final String from;
		final Set<String> to = new LinkedHashSet<>();
		final String fileName;
		final byte[] file;

		StoredMessage(String from, String fileName, byte[] file) {
			this.from = from;
			this.fileName = fileName;
			this.file = file;
		}
	}

	private static final class ChatGroup {
		final String id;
		final String name;
		final String owner;
		final long createTime;
		final Set<String> members = new LinkedHashSet<>();

		ChatGroup(String id, String name, String owner, long createTime) {
			this.id = id;
			this.name = name;
			this.owner = owner;
			this.createTime = createTime;
		}
	}

	private static final class Channel {
		final List<ShadowFreePPJNI> members = new ArrayList<>();
		ShadowFreePPJNI speaker;
	}

	@Resetter
	public static void reset() {
		synchronized (SERVER) {
			s_generation++;
			for (ShadowFreePPJNI d : DEVICES) {
				d.listener = null;
				d.account = null;
				d.freeppId = null;
				d.online = true;
				d.pending.clear();
				d.params.clear();
				d.lastError = 0;
				d.gcmRegId = "";
				d.userProfile = "";
				d.camera = 1;
			}
			DEVICES.clear();
			ACCOUNTS.clear();
			LIVE.clear();
			MAILBOX.clear();
			CALLS.clear();
			CONFERENCES.clear();
			MESSAGES.clear();
			GROUPS.clear();
			CHANNELS.clear();
		}
	}

	// ---- what a test may read of the stand-in ----

	/** The GCM registration id this device handed to the engine. */
	public String gcmRegId() {
		return gcmRegId;
	}

	/** The country and phone number setUserProfile stored, as "country:number". */
	public String userProfile() {
		return userProfile;
	}

	/** The camera in use: -1 off, 0 back, 1 front. */
	public int camera() {
		return camera;
	}

	/** The digits the phone gateway received on an outbound call. */
	public static String gatewayDigits(String callId) {
		synchronized (SERVER) {
			Call call = CALLS.get(callId);
			return call == null ? null : call.digits.toString();
		}
	}

	// ---- delivery ----

	private void post(Event e) {
		if (!online) {
			pending.add(e);
			return;
		}
		final int generation = s_generation;
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			StatusListener l = listener;
			if (l != null && generation == s_generation) {
				e.deliver(l);
			}
		}, NETWORK_DELAY_MS);
	}

	private static void postTo(String id, Event e) {
		ShadowFreePPJNI d = LIVE.get(id);
		if (d != null) {
			d.post(e);
		} else {
			MAILBOX.computeIfAbsent(id, k -> new ArrayList<>()).add(e);
		}
	}

	private void goOnline() {
		online = true;
		List<Event> waiting = new ArrayList<>(pending);
		pending.clear();
		for (Event e : waiting) {
			post(e);
		}
	}

	private static String json(Object... keyValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				o.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o.toString();
	}

	private static String nextId(String prefix) {
		return prefix + (++s_serial);
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	private int fail(int code) {
		lastError = code;
		return code;
	}

	private String failed(int code) {
		lastError = code;
		return "";
	}

	private static List<String> parseIds(String jsonArray) {
		List<String> ids = new ArrayList<>();
		try {
			JSONArray a = new JSONArray(jsonArray);
			for (int i = 0; i < a.length(); i++) {
				ids.add(a.getString(i));
			}
		} catch (JSONException e) {
			return null;
		}
		return ids;
	}

	/** A freeppId as it is, or the freeppId of an account; null for neither. */
	private static String resolve(String accountOrId) {
		if (LIVE.containsKey(accountOrId) || ACCOUNTS.containsValue(accountOrId)) {
			return accountOrId;
		}
		return ACCOUNTS.get(accountOrId);
	}

	private static String accountOf(String id) {
		for (Map.Entry<String, String> e : ACCOUNTS.entrySet()) {
			if (e.getValue().equals(id)) {
				return e.getKey();
			}
		}
		return "";
	}

	// ---- device, account and parameters ----

	@Implementation
	protected boolean initialize(StatusListener listener, Context context, int capability, int audioInput,
			String appId, String version) {
		synchronized (SERVER) {
			if (listener == null) {
				fail(ERR_PARAM);
				return false;
			}
			this.listener = listener;
			if (!DEVICES.contains(this)) {
				DEVICES.add(this);
				cid = nextId("C");
			}
			params.put("key.audio.mode", "0");
			return true;
		}
	}

	/**
	 * Binds the account to this device and gives its freeppId. Apps list accounts split by spaces
	 * and commas, so the server refuses a name holding either.
	 */
	@Implementation
	protected String bindAppAccount(String account, int mustAuth, String callerName, String callerNumber) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(account) || account.matches(".*[\\s,].*")) {
				return failed(ERR_PARAM);
			}
			if (freeppId != null && LIVE.get(freeppId) == this) {
				LIVE.remove(freeppId);
			}
			String id = ACCOUNTS.get(account);
			if (id == null) {
				id = String.valueOf(10000001 + ACCOUNTS.size());
				ACCOUNTS.put(account, id);
			}
			ShadowFreePPJNI old = LIVE.get(id);
			if (old != null && old != this) {
				old.account = null;
				old.freeppId = null;
				old.post(l -> l.onSystemEvent(json("eventType", 1)));
			}
			this.account = account;
			this.freeppId = id;
			LIVE.put(id, this);
			List<Event> mail = MAILBOX.remove(id);
			if (mail != null) {
				for (Event e : mail) {
					post(e);
				}
			}
			return id;
		}
	}

	@Implementation
	protected int logoutAppAccount() {
		synchronized (SERVER) {
			if (freeppId == null) {
				return fail(ERR_STATE);
			}
			if (LIVE.get(freeppId) == this) {
				LIVE.remove(freeppId);
			}
			account = null;
			freeppId = null;
			return 0;
		}
	}

	@Implementation
	protected String GetLocalPid() {
		return freeppId == null ? "" : freeppId;
	}

	@Implementation
	protected String GetLocalCid() {
		return cid == null ? "" : cid;
	}

	@Implementation
	protected String QueryFreePPIDByAccount(String accounts) {
		synchronized (SERVER) {
			List<String> list = parseIds(accounts);
			if (list == null) {
				return failed(ERR_PARAM);
			}
			Map<String, String> found = new LinkedHashMap<>();
			for (String a : list) {
				if (ACCOUNTS.containsKey(a)) {
					found.put(a, ACCOUNTS.get(a));
				}
			}
			return new JSONObject(found).toString();
		}
	}

	@Implementation
	protected String QueryAccountByFreeppID(String freeppIds) {
		synchronized (SERVER) {
			List<String> list = parseIds(freeppIds);
			if (list == null) {
				return failed(ERR_PARAM);
			}
			Map<String, String> found = new LinkedHashMap<>();
			for (String id : list) {
				String a = accountOf(id);
				if (!a.isEmpty()) {
					found.put(id, a);
				}
			}
			return new JSONObject(found).toString();
		}
	}

	@Implementation
	protected int setParameter(String name, String value) {
		if (TextUtils.isEmpty(name)) {
			return fail(ERR_PARAM);
		}
		params.put(name, value == null ? "" : value);
		return 0;
	}

	@Implementation
	protected String getParameter(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	@Implementation
	protected int getLastErrorCode() {
		return lastError;
	}

	@Implementation
	protected void setDeviceInfo(String os, String vendor, String model, String osVersion, int sdkVersion) {
	}

	@Implementation
	protected void setUUID(String deviceId) {
	}

	@Implementation
	protected void setGcmRegID(String regId) {
		gcmRegId = regId == null ? "" : regId;
	}

	@Implementation
	protected void setProfile(String id, String fileId, String nickName) {
	}

	@Implementation
	protected void setUserProfile(String countryIso, String phoneNumber) {
		userProfile = countryIso + ":" + phoneNumber;
	}

	// ---- connection to the server ----

	@Implementation
	protected void stopWebSocketClient() {
		synchronized (SERVER) {
			online = false;
		}
	}

	@Implementation
	protected void startWebSocketClient() {
		synchronized (SERVER) {
			goOnline();
		}
	}

	/** A network change makes the engine register again on the current network. */
	@Implementation
	protected void changeNetStatus() {
		synchronized (SERVER) {
			goOnline();
		}
	}

	/** A push message wakes the engine: it reconnects and fetches what waited. */
	@Implementation
	protected void dealGcmMessages(String json) {
		synchronized (SERVER) {
			goOnline();
		}
	}

	@Implementation
	protected int receiveCallNotification(String json) {
		synchronized (SERVER) {
			goOnline();
			return 0;
		}
	}

	// ---- one-to-one and outbound calls ----

	private Call callOf(String callId) {
		Call call = CALLS.get(callId);
		return call != null && call.has(this) && call.state != 4 ? call : null;
	}

	private static void callState(Call call, int state, int reason) {
		String event = json("callID", call.id, "state", state, "reason", reason);
		call.caller.post(l -> l.onCallStateEvent(event));
		if (call.callee != null) {
			call.callee.post(l -> l.onCallStateEvent(event));
		}
	}

	@Implementation
	protected String makeCall(String calleeId, String callerId, int mediaType) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(calleeId)) {
				return failed(ERR_PARAM);
			}
			if (freeppId == null) {
				return failed(ERR_STATE);
			}
			ShadowFreePPJNI callee = LIVE.get(calleeId);
			if (callee == null || callee == this) {
				return failed(ERR_NOT_FOUND);
			}
			Call call = new Call(nextId("call"), this, calleeId, mediaType);
			call.callee = callee;
			CALLS.put(call.id, call);
			String callEvent = json("callId", call.id, "callerId", freeppId, "calleeId", calleeId, "callerName",
					account, "media", mediaType, "callType", 1);
			if (callee.online && callee.listener != null && callee.listener.IsGSMCalling()) {
				call.state = 4;
				post(l -> l.onCallStateEvent(json("callID", call.id, "state", 4, "reason", 2)));
				return call.id;
			}
			post(l -> l.onCallStateEvent(json("callID", call.id, "state", 1, "reason", 0)));
			callee.post(l -> l.onReceiveCallEvent(callEvent));
			return call.id;
		}
	}

	@Implementation
	protected String makeOutboundCall(String phoneNumber, String callerId, String via) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(callerId)) {
				return failed(ERR_PARAM);
			}
			if (freeppId == null) {
				return failed(ERR_STATE);
			}
			Call call = new Call(nextId("out"), this, phoneNumber, 1);
			CALLS.put(call.id, call);
			callState(call, 1, 0);
			int generation = s_generation;
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				synchronized (SERVER) {
					if (call.state == 1 && generation == s_generation) {
						call.state = 2;
						callState(call, 2, 0);
					}
				}
			}, GATEWAY_ANSWER_MS);
			return call.id;
		}
	}

	@Implementation
	protected int answerCall(String callId) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(callId)) {
				return fail(ERR_PARAM);
			}
			Conference conf = CONFERENCES.get(callId);
			if (conf != null && freeppId != null && Integer.valueOf(1).equals(conf.members.get(freeppId))) {
				conf.members.put(freeppId, 2);
				conferenceState(conf, freeppId, 2, 0);
				return 0;
			}
			Call call = callOf(callId);
			if (call == null || call.callee != this || call.state != 1) {
				return fail(ERR_NOT_FOUND);
			}
			call.state = 2;
			callState(call, 2, 0);
			return 0;
		}
	}

	/**
	 * A ringing callee refuses with reason 2 (busy); a caller who gives up leaves a missed call.
	 * In a conference a member leaves, and the host is refused.
	 */
	@Implementation
	protected int hangupCall(String callId) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(callId)) {
				return fail(ERR_PARAM);
			}
			Conference conf = CONFERENCES.get(callId);
			if (conf != null) {
				if (conf.host == this) {
					return fail(ERR_HOST_HANGUP);
				}
				return leaveConference(conf, freeppId);
			}
			Call call = callOf(callId);
			if (call == null) {
				return fail(ERR_NOT_FOUND);
			}
			int reason = 0;
			if (call.state == 1 && call.callee == this) {
				reason = 2;
			} else if (call.state == 1 && call.callee != null) {
				String missed = json("callId", call.id, "callerId", freeppId, "calleeId", call.calleeId,
						"callerName", account, "media", call.media, "callType", 2);
				call.callee.post(l -> l.onReceiveCallEvent(missed));
			}
			call.state = 4;
			callState(call, 4, reason);
			return 0;
		}
	}

	@Implementation
	protected int holdCall(String callId, int holdFlag) {
		synchronized (SERVER) {
			Call call = callOf(callId);
			if (call == null) {
				return fail(ERR_NOT_FOUND);
			}
			if (call.state != 2 && call.state != 3) {
				return fail(ERR_STATE);
			}
			call.state = holdFlag == 1 ? 3 : 2;
			callState(call, 3, holdFlag == 1 ? 0 : 1);
			return 0;
		}
	}

	/** Holds or resumes whichever call this device is talking in. */
	@Implementation
	protected void holdCurCall(int holdFlag) {
		synchronized (SERVER) {
			for (Call call : CALLS.values()) {
				if (call.has(this) && (call.state == 2 || call.state == 3)) {
					holdCall(call.id, holdFlag);
				}
			}
		}
	}

	@Implementation
	protected int muteCall(String callId, int muteType) {
		synchronized (SERVER) {
			Call call = callOf(callId);
			if (call == null) {
				return fail(ERR_NOT_FOUND);
			}
			if (muteType == 1) {
				call.muted.add(this);
			} else {
				call.muted.remove(this);
			}
			return 0;
		}
	}

	@Implementation
	protected int sendDTMF(String callId, String digits, int duration, int volume) {
		synchronized (SERVER) {
			Call call = callOf(callId);
			if (call == null || TextUtils.isEmpty(digits)) {
				return fail(call == null ? ERR_NOT_FOUND : ERR_PARAM);
			}
			if (call.state != 2) {
				return fail(ERR_STATE);
			}
			call.digits.append(digits);
			return 0;
		}
	}

	@Implementation
	protected String getServerCallID(String callId) {
		synchronized (SERVER) {
			Call call = CALLS.get(callId);
			return call != null && call.has(this) ? call.serverId : failed(ERR_NOT_FOUND);
		}
	}

	/** 5 while talking with the other end online, 3 held or with the other end away, 0 ringing. */
	@Implementation
	protected int getCallQualityLevel(String callId) {
		synchronized (SERVER) {
			Call call = callOf(callId);
			if (call == null) {
				return fail(ERR_NOT_FOUND);
			}
			ShadowFreePPJNI other = call.other(this);
			boolean reachable = other == null || other.online;
			return call.state == 1 ? 0 : call.state == 2 && reachable ? 5 : 3;
		}
	}

	@Implementation
	protected void getCallInfo(String callId, Object callInfo) {
		synchronized (SERVER) {
			FreePPCallInfo info = (FreePPCallInfo) callInfo;
			Call call = CALLS.get(callId);
			if (call != null && call.has(this)) {
				info.setCallId(call.id);
				info.setCalleeId(call.calleeId);
				info.setCalleeName(accountOf(call.calleeId));
				info.setMediaType(call.media);
				info.setCallState(call.state);
			}
		}
	}

	// ---- video ----

	@Implementation
	protected boolean cameraInitialize(Context context) {
		return true;
	}

	@Implementation
	protected int setVideoDisplay(Object videoCaptureView, Object remoteRender) {
		localView = videoCaptureView;
		remoteView = remoteRender;
		return 0;
	}

	@Implementation
	protected int setCamera(int cameraId) {
		if (cameraId < -1 || cameraId > 1) {
			return fail(ERR_PARAM);
		}
		camera = cameraId;
		return 0;
	}

	private int videoSend(String callId, int state) {
		synchronized (SERVER) {
			Call call = callOf(callId);
			if (call == null) {
				return fail(ERR_NOT_FOUND);
			}
			ShadowFreePPJNI other = call.other(this);
			if (other != null) {
				String event = json("callId", call.id, "state", state);
				other.post(l -> l.onRemoteVideoStateEvent(event));
			}
			return 0;
		}
	}

	@Implementation
	protected int stopVideoSend(String callId, int action) {
		return videoSend(callId, 0);
	}

	@Implementation
	protected int startVideoSend(String callId) {
		return videoSend(callId, 1);
	}

	// ---- conferences ----

	/** Host and answered members, plus the member concerned, hear of a member's state. */
	private static void conferenceState(Conference conf, String memberId, int state, int reason) {
		String event = json("conferenceId", conf.id, "callId", conf.id, "callerId", memberId, "state", state,
				"reason", reason);
		Set<ShadowFreePPJNI> told = new LinkedHashSet<>();
		told.add(conf.host);
		for (Map.Entry<String, Integer> m : conf.members.entrySet()) {
			if (m.getValue() != 1 || m.getKey().equals(memberId)) {
				told.add(LIVE.get(m.getKey()));
			}
		}
		told.add(LIVE.get(memberId));
		told.remove(null);
		for (ShadowFreePPJNI d : told) {
			d.post(l -> l.onConferenceStateEvent(event));
		}
	}

	private int leaveConference(Conference conf, String memberId) {
		if (memberId == null || !conf.members.containsKey(memberId)) {
			return fail(ERR_STATE);
		}
		conferenceState(conf, memberId, 3, 0);
		conf.members.remove(memberId);
		return 0;
	}

	/**
	 * Starts a conference, or invites into one. Without an id the conference takes the host's
	 * freeppId. Each new member rings; the result is the conference id, "" when nobody could be
	 * invited.
	 */
	@Implementation
	protected String joinConference(String members, String creatorId, int mediaType, String confId,
			String names, String path) {
		synchronized (SERVER) {
			List<String> ids = TextUtils.isEmpty(members) ? null : parseIds(members);
			if (ids == null || TextUtils.isEmpty(creatorId)) {
				return failed(ERR_PARAM);
			}
			if (freeppId == null) {
				return failed(ERR_STATE);
			}
			String id = TextUtils.isEmpty(confId) ? freeppId : confId;
			Conference conf = CONFERENCES.get(id);
			boolean created = conf == null;
			if (created) {
				conf = new Conference(id, this, mediaType);
			} else if (conf.host != this && !conf.members.containsKey(freeppId)) {
				return failed(ERR_STATE);
			}
			List<String> invited = new ArrayList<>();
			for (String member : ids) {
				ShadowFreePPJNI d = LIVE.get(member);
				if (d != null && d != conf.host && d != this && !conf.members.containsKey(member)) {
					invited.add(member);
				}
			}
			if (invited.isEmpty()) {
				return failed(ERR_NOT_FOUND);
			}
			CONFERENCES.put(id, conf);
			String hostAccount = accountOf(conf.host.freeppId);
			for (String member : invited) {
				conf.members.put(member, 1);
				String ring = json("callId", id, "callerId", id, "calleeId", member, "callerName", hostAccount,
						"media", conf.media, "callType", 1);
				LIVE.get(member).post(l -> l.onReceiveCallEvent(ring));
				conferenceState(conf, member, 1, 0);
			}
			return id;
		}
	}

	/**
	 * action 0 removes a member: "ALL" or one's own id leaves, the host may remove others (and
	 * "ALL" from the host ends the conference); 1 mutes and 2 unmutes a member, by the host.
	 */
	@Implementation
	protected int ctrlConference(String confId, int action, String target) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(target)) {
				return fail(ERR_PARAM);
			}
			Conference conf = CONFERENCES.get(confId);
			if (conf == null) {
				return fail(ERR_NOT_FOUND);
			}
			boolean self = "ALL".equals(target) || target.equals(freeppId);
			if (action == 0 && self) {
				return conf.host == this ? hangupConference(confId) : leaveConference(conf, freeppId);
			}
			if (conf.host != this) {
				return fail(ERR_STATE);
			}
			if (!conf.members.containsKey(target)) {
				return fail(ERR_NOT_FOUND);
			}
			if (action == 0) {
				return leaveConference(conf, target);
			}
			if (action != 1 && action != 2) {
				return fail(ERR_PARAM);
			}
			conf.members.put(target, action == 1 ? 4 : 2);
			conferenceState(conf, target, action == 1 ? 4 : 5, 0);
			return 0;
		}
	}

	/** Tells the asking device the state of every member again. */
	@Implementation
	protected int listConference(String confId) {
		synchronized (SERVER) {
			Conference conf = CONFERENCES.get(confId);
			if (conf == null) {
				return fail(ERR_NOT_FOUND);
			}
			if (conf.host != this && !conf.members.containsKey(freeppId)) {
				return fail(ERR_STATE);
			}
			for (Map.Entry<String, Integer> m : conf.members.entrySet()) {
				String event = json("conferenceId", conf.id, "callId", conf.id, "callerId", m.getKey(), "state",
						m.getValue(), "reason", 0);
				post(l -> l.onConferenceStateEvent(event));
			}
			return 0;
		}
	}

	/** The host ends the conference for everyone, ringing members too. */
	@Implementation
	protected int hangupConference(String confId) {
		synchronized (SERVER) {
			Conference conf = CONFERENCES.get(confId);
			if (conf == null) {
				return fail(ERR_NOT_FOUND);
			}
			if (conf.host != this) {
				return fail(ERR_STATE);
			}
			String event = json("conferenceId", conf.id, "callId", conf.id, "callerId", conf.id, "state", 3,
					"reason", 0);
			post(l -> l.onConferenceStateEvent(event));
			for (String member : conf.members.keySet()) {
				ShadowFreePPJNI d = LIVE.get(member);
				if (d != null) {
					d.post(l -> l.onConferenceStateEvent(event));
				}
			}
			CONFERENCES.remove(confId);
			return 0;
		}
	}

	/** Subscribes to a member's video ("0" drops the subscription). */
	@Implementation
	protected int subConferenceVideo(String confId, String memberId) {
		synchronized (SERVER) {
			Conference conf = CONFERENCES.get(confId);
			if (conf == null || TextUtils.isEmpty(memberId)) {
				return fail(conf == null ? ERR_NOT_FOUND : ERR_PARAM);
			}
			boolean drop = "0".equals(memberId);
			if (!drop && !conf.members.containsKey(memberId) && !memberId.equals(conf.host.freeppId)) {
				return fail(ERR_NOT_FOUND);
			}
			String event = json("callId", conf.id, "state", drop ? 0 : 1);
			post(l -> l.onRemoteVideoStateEvent(event));
			return 0;
		}
	}

	// ---- messages ----

	/**
	 * Sends text, or a file that the server keeps for the recipients to download. Upload progress
	 * and the send result go to the sender; the message goes to each recipient.
	 */
	private String send(Set<String> to, String groupId, String mimeType, String text, String filePath,
			String messageId) {
		String id = TextUtils.isEmpty(messageId) ? nextId("m") : messageId;
		boolean isFile = MimeType.buildMimeType(mimeType).isFile();
		String fileName = "";
		byte[] bytes = null;
		if (isFile) {
			try {
				bytes = Files.readAllBytes(new File(filePath).toPath());
			} catch (IOException e) {
				return failed(ERR_PARAM);
			}
			fileName = "files/" + id + "/" + new File(filePath).getName();
		}
		StoredMessage stored = new StoredMessage(freeppId, fileName, bytes);
		stored.to.addAll(to);
		MESSAGES.put(id, stored);
		if (isFile) {
			post(l -> l.onUploadMessageAttachmentProgressEvent(json("messageID", id, "progress", 50)));
			post(l -> l.onUploadMessageAttachmentProgressEvent(json("messageID", id, "progress", 100)));
		}
		post(l -> l.onSendMessageEvent(json("messageID", id, "result", 0)));
		ChatGroup group = groupId == null ? null : GROUPS.get(groupId);
		for (String recipient : to) {
			String event = json("type", 0, "sessionType", group == null ? 0 : 1, "mimeType", mimeType,
					"srcFreeppID", freeppId, "dstFreePPID", group == null ? recipient : groupId, "textContent",
					text, "messageID", id, "filePath", fileName, "createTime", now(), "groupID",
					group == null ? "" : group.id, "groupName", group == null ? "" : group.name);
			postTo(recipient, l -> l.onReceiveMessageEvent(event));
		}
		return id;
	}

	@Implementation
	protected String sendMessage(String destId, String mimeType, String text, String filePath, String messageId) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(destId) || TextUtils.isEmpty(mimeType)) {
				return failed(ERR_PARAM);
			}
			if (freeppId == null) {
				return failed(ERR_STATE);
			}
			if (!ACCOUNTS.containsValue(destId)) {
				return failed(ERR_NOT_FOUND);
			}
			Set<String> to = new LinkedHashSet<>();
			to.add(destId);
			return send(to, null, mimeType, text, filePath, messageId);
		}
	}

	@Implementation
	protected String sendGroupMessage(String groupId, String mimeType, String text, String filePath,
			String messageId) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(mimeType)) {
				return failed(ERR_PARAM);
			}
			ChatGroup group = GROUPS.get(groupId);
			if (group == null) {
				return failed(ERR_NOT_FOUND);
			}
			if (freeppId == null || !group.members.contains(freeppId)) {
				return failed(ERR_STATE);
			}
			Set<String> to = new LinkedHashSet<>(group.members);
			to.remove(freeppId);
			return send(to, groupId, mimeType, text, filePath, messageId);
		}
	}

	/** Writes a received attachment to path, with progress and a done event. */
	@Implementation
	protected int downloadMessageAttachment(String messageId, int type, String path) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(path)) {
				return fail(ERR_PARAM);
			}
			StoredMessage stored = MESSAGES.get(messageId);
			if (stored == null || stored.file == null || !stored.to.contains(freeppId)) {
				return fail(ERR_NOT_FOUND);
			}
			int result = 0;
			try {
				File file = new File(path);
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), stored.file);
			} catch (IOException e) {
				result = ERR_STATE;
			}
			String done = json("messageID", messageId, "result", result);
			post(l -> l.onDownloadMessageAttachmentProgressEvent(json("messageID", messageId, "progress", 50)));
			post(l -> l.onDownloadMessageAttachmentProgressEvent(json("messageID", messageId, "progress", 100)));
			post(l -> l.onDownloadMessageAttachmentEvent(done));
			return 0;
		}
	}

	/** Tells the sender that its message was received (1) or read (2). */
	@Implementation
	protected int reportMessageStatus(String to, String messageId, int status) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(to) || TextUtils.isEmpty(messageId) || (status != 1 && status != 2)) {
				return fail(ERR_PARAM);
			}
			if (!ACCOUNTS.containsValue(to)) {
				return fail(ERR_NOT_FOUND);
			}
			String event = json("type", 3, "messageStatus", status, "messageID", messageId, "createTime", now());
			postTo(to, l -> l.onReceiveMessageEvent(event));
			return 0;
		}
	}

	/** Drops the listed messages this device sent or got, so their files are gone too. */
	@Implementation
	protected void clearMessage(String messageIds) {
		synchronized (SERVER) {
			List<String> ids = TextUtils.isEmpty(messageIds) ? null : parseIds(messageIds);
			if (ids == null) {
				return;
			}
			for (String id : ids) {
				StoredMessage stored = MESSAGES.get(id);
				if (stored != null && (stored.to.contains(freeppId) || stored.from.equals(freeppId))) {
					MESSAGES.remove(id);
				}
			}
		}
	}

	// ---- chat groups ----

	private static void joined(ChatGroup group, String invitor, List<String> newMembers) {
		String event = json("type", 1, "groupID", group.id, "groupName", group.name, "invitorFreePPID", invitor,
				"arrayJoinFreePPID", TextUtils.join(",", newMembers), "createTime", String.valueOf(now()));
		for (String member : group.members) {
			if (!member.equals(invitor)) {
				postTo(member, l -> l.onReceiveMessageEvent(event));
			}
		}
	}

	/**
	 * Adds the comma-separated accounts or freeppIds that resolve to a user; gives those new to the
	 * group.
	 */
	private static List<String> addMembers(ChatGroup group, String memberList) {
		List<String> added = new ArrayList<>();
		for (String member : TextUtils.split(memberList, ",")) {
			String id = resolve(member.trim());
			if (id != null && group.members.add(id)) {
				added.add(id);
			}
		}
		return added;
	}

	@Implementation
	protected String createGroupChat(String name, String memberList) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(name)) {
				return failed(ERR_PARAM);
			}
			if (freeppId == null) {
				return failed(ERR_STATE);
			}
			ChatGroup group = new ChatGroup(nextId("g"), name, freeppId, now());
			group.members.add(freeppId);
			List<String> added = addMembers(group, memberList == null ? "" : memberList);
			GROUPS.put(group.id, group);
			joined(group, freeppId, added);
			return group.id;
		}
	}

	/** Adds members, given as accounts or freeppIds; those that resolve to no user are skipped. */
	@Implementation
	protected int joinGroupChat(String groupId, String memberList) {
		synchronized (SERVER) {
			if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(memberList)) {
				return fail(ERR_PARAM);
			}
			ChatGroup group = GROUPS.get(groupId);
			if (group == null) {
				return fail(ERR_NOT_FOUND);
			}
			if (!group.members.contains(freeppId)) {
				return fail(ERR_STATE);
			}
			List<String> added = addMembers(group, memberList);
			if (added.isEmpty()) {
				return fail(ERR_NOT_FOUND);
			}
			joined(group, freeppId, added);
			return 0;
		}
	}

	@Implementation
	protected int leaveGroupChat(String groupId) {
		synchronized (SERVER) {
			ChatGroup group = GROUPS.get(groupId);
			if (group == null) {
				return fail(ERR_NOT_FOUND);
			}
			if (!group.members.contains(freeppId)) {
				return fail(ERR_STATE);
			}
			String event = json("type", 2, "groupID", group.id, "arrayLeaveFreePPID", freeppId, "leaveReason", 0,
					"createTime", now());
			for (String member : group.members) {
				postTo(member, l -> l.onReceiveMessageEvent(event));
			}
			group.members.remove(freeppId);
			return 0;
		}
	}

	/** Fills the group and returns its members as "a,b"; "" for no such group. */
	@Implementation
	protected String getGroupChatInfo(String groupId, Object param) {
		synchronized (SERVER) {
			ChatGroup group = GROUPS.get(groupId);
			if (group == null) {
				return failed(ERR_NOT_FOUND);
			}
			Group info = (Group) param;
			info.setGroupId(group.id);
			info.setGroupName(group.name);
			info.setOwner(group.owner);
			info.setCreateTime(group.createTime);
			return TextUtils.join(",", group.members);
		}
	}

	// ---- push-to-talk: JSON {"channelId": n}; states go out as onPTTStateEvent ----

	private static void pttState(ShadowFreePPJNI d, int channelId, int state, Channel channel) {
		String speaker = channel.speaker == null ? "" : channel.speaker.freeppId;
		String event = json("channelId", channelId, "state", state, "speaker", speaker, "position",
				channel.members.indexOf(d) + 1);
		d.post(l -> l.onPTTStateEvent(event));
	}

	private int channelIdOf(String json) {
		try {
			return new JSONObject(json).getInt("channelId");
		} catch (JSONException | NullPointerException e) {
			return -1;
		}
	}

	/** Enters a channel and listens; one who speaks already is announced (state 5). */
	@Implementation
	protected int enterPTTChannel(String json) {
		synchronized (SERVER) {
			int channelId = channelIdOf(json);
			if (channelId < 0) {
				return fail(ERR_PARAM);
			}
			if (freeppId == null) {
				return fail(ERR_STATE);
			}
			Channel channel = CHANNELS.computeIfAbsent(channelId, k -> new Channel());
			if (!channel.members.contains(this)) {
				channel.members.add(this);
			}
			pttState(this, channelId, 2, channel);
			pttState(this, channelId, 0, channel);
			if (channel.speaker != null && channel.speaker != this) {
				pttState(this, channelId, 5, channel);
			}
			return 0;
		}
	}

	/** Asks for the floor: 1 granted (the others hear state 5), 3 someone holds it, 4 not in it. */
	@Implementation
	protected int pushTalk(String json) {
		synchronized (SERVER) {
			int channelId = channelIdOf(json);
			if (channelId < 0) {
				return fail(ERR_PARAM);
			}
			Channel channel = CHANNELS.get(channelId);
			if (channel == null || !channel.members.contains(this)) {
				pttState(this, channelId, 4, channel == null ? new Channel() : channel);
				return fail(ERR_STATE);
			}
			if (channel.speaker != null && channel.speaker != this) {
				pttState(this, channelId, 3, channel);
				return 0;
			}
			channel.speaker = this;
			for (ShadowFreePPJNI d : channel.members) {
				pttState(d, channelId, d == this ? 1 : 5, channel);
			}
			return 0;
		}
	}

	/** Gives the floor back; everyone in the channel listens again. */
	@Implementation
	protected int releaseTalk(String json) {
		synchronized (SERVER) {
			int channelId = channelIdOf(json);
			Channel channel = CHANNELS.get(channelId);
			if (channel == null || channel.speaker != this) {
				return fail(channelId < 0 ? ERR_PARAM : ERR_STATE);
			}
			channel.speaker = null;
			for (ShadowFreePPJNI d : channel.members) {
				pttState(d, channelId, 0, channel);
			}
			return 0;
		}
	}

	@Implementation
	protected int leavePTTChannel(String json) {
		synchronized (SERVER) {
			int channelId = channelIdOf(json);
			Channel channel = CHANNELS.get(channelId);
			if (channel == null || !channel.members.contains(this)) {
				return fail(channelId < 0 ? ERR_PARAM : ERR_STATE);
			}
			if (channel.speaker == this) {
				releaseTalk(json);
			}
			channel.members.remove(this);
			return 0;
		}
	}
}
