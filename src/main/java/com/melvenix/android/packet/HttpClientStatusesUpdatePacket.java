/*
 * Builds a form-encoded POST that publishes a status with optional text, uploaded file IDs,
 * coordinates, address and group. When chained after upload packets, onSuccessPrePacket collects
 * their IDs into mFileIds. getPostParams then turns the fields into request parameters, and
 * getPostEntity encodes them as a UTF-8 form body. The endpoint depends on mSign and mGroupID, and
 * httpResponse parses the reply into mStatus.
 */
package com.melvenix.android.packet;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.melvenix.android.domain.Status;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.UtilClass.GJUrlEncodedFormEntity;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.http.HttpParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientStatusesUpdatePacket extends
		HttpClientKDBasePostPacket {

	public String mText;
	
	public String mFileIds;

	public String mAddress;

	public double mLong;
	public double mLat;
	
	public ArrayList<StatusAttachment> mAttachments;
	public Status mStatus;
	
	public Object mTag;
	
	public String mGroupID;
	
	public String mNetWorkType;
	
	private HttpParameters mHttpParameters = new HttpParameters();
	
	/**
	 * Holds upload IDs in chain order, earliest upload first, and is filled by onSuccessPrePacket.
	 */
	public ArrayList<String> mUploadIDs = new ArrayList<String>();
	public HttpClientStatusesUpdatePacket(){
		
	}
	
	public HttpClientStatusesUpdatePacket(boolean sign){
		mSign = sign;
	}
	
	public HttpClientStatusesUpdatePacket(String netWorkType){
		mNetWorkType = netWorkType;
	}
	
	/**
	 * Field initializers run before any constructor body, so the value set by the boolean
	 * constructor survives even though this declaration comes later.
	 */
	public boolean mSign = false;

	@Override
	public void onSuccessPrePacket(GJHttpBasePacket preBasePacket) {
		// Walks back through the predecessor chain and inserts each ID at the front, so for a
		// chain A, B, C with C as the direct predecessor the list ends up A, B, C. Every
		// predecessor is cast to the multipart upload type, so any other packet type in the chain
		// throws ClassCastException.
		ArrayList<String> arrayList = new ArrayList<String>();
		GJHttpBasePacket cachePacket = preBasePacket;
		while(cachePacket != null){
			HttpClientMultipartUploadPacket cachePrePacket = (HttpClientMultipartUploadPacket)cachePacket;
			arrayList.add(0, cachePrePacket.mID);
			cachePacket = cachePacket.getPreBasePacket();
		}
		mUploadIDs.addAll(arrayList);
		
		createFileIds();
	}
	
	public void createFileIds(){
		// Appends a comma after each ID, giving "A,B,C," for three IDs and an empty string when
		// there are none, which getPostParams then leaves out.
		StringBuffer sb = new StringBuffer();
		for(String id : mUploadIDs){
			sb.append(id);
			sb.append(",");
		}
		mFileIds = sb.toString();
	}

	@Override
	public void onFailPrePacket(GJHttpBasePacket preBasePacket,
			AbsException ex) {
		super.onFailPrePacket(preBasePacket, ex);
	}
	
	@Override
	public String getNetWorkType() {
		return Utils.isEmptyString(mNetWorkType) ? super.getNetWorkType() : mNetWorkType;
	}
	
	@Override
	public String getBranchesInterface() {
		// Sign sharing takes priority over a group post, and with neither set the plain status
		// endpoint is used.
		if(mSign){
			return "/attendance/share_sign.json";
		}
		if(!Utils.isEmptyString(mGroupID)){
			return "/group/statuses/update.json";
		}
		return "/statuses/update.json";
	}
	
	@Override
	public HttpEntity getPostEntity(Context context,
			HttpParameters httpParameters,
			GJProgressListener progressListener)
			throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Sends only the first value of each key.
		for(String key : httpParameters.keySet()){
			nameValuePairs.add(new BasicNameValuePair(key, httpParameters.getFirst(key)));
		}
		GJUrlEncodedFormEntity httpEntity = new GJUrlEncodedFormEntity(nameValuePairs, "utf-8", null);
		httpEntity.setContentEncoding("utf-8");
		return httpEntity;
	}
	
	@Override
	public HttpParameters getPostParams() {
		// Values are put into the shared mHttpParameters field, so a value set on an earlier call
		// remains when a later call skips that field.
		if (!Utils.isEmptyString(mText)) {
			mHttpParameters.put("status", mText);
		}
		if (!Utils.isEmptyString(mFileIds)) {
			mHttpParameters.put("fileids", mFileIds);
		}
		// Sends coordinates only when both are non-zero, so lat 0 with long 120 sends neither.
		if(mLat != 0 && mLong != 0){
			mHttpParameters.put("lat", String.valueOf(mLat));
			mHttpParameters.put("long", String.valueOf(mLong));
		}
		if(!Utils.isEmptyString(mAddress)){
			mHttpParameters.put("address", mAddress);
		}
		if(!Utils.isEmptyString(mGroupID)){
			mHttpParameters.put("group_id", mGroupID);
		}
		return mHttpParameters;
	}
	
	@Override
	public void httpResponse(ByteBuffer byteBuffer, String url,
			GJHttpBaseConnection httpBaseConnection, Object modifyObject) throws AbsException {
		try {
			String responseString = new String(byteBuffer.array(), url);
			LogUtil.w("httpResponse====", responseString);
			JSONObject jsonObject = new JSONObject(responseString);
			
			// Overwrites the parsed status's latitude and longitude with the values that were
			// sent. Decode and JSON failures surface as AbsException.
			mStatus = new Status(jsonObject);
			mStatus.latitude = mLat;
			mStatus.longitude = mLong;
		} catch (UnsupportedEncodingException e) {
			throw new AbsException(e);
		} catch (JSONException e) {
			throw new AbsException(e);
		}
		
	}
}
